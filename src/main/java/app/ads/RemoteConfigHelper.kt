package app.ads

import app.core.MultiCaseFunction
import br.com.obteto.android.Loteria.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import format.CurrencyFormat
import logging.AppLog
import tasks.CompletionListener
import java.util.Locale

/**
 * Holds one lazily created FirebaseRemoteConfig shared by all readers.
 */
class RemoteConfigHelper : CurrencyFormat() {
    @JvmField
    var remoteConfig: FirebaseRemoteConfig? = null

    fun getBoolean2(key: String): Boolean {
        return getRemoteConfig().getBoolean(key)
    }

    /**
     * Synchronized so concurrent first calls make only one instance and set defaults once.
     */
    @Synchronized
    fun getRemoteConfig(): FirebaseRemoteConfig {
        if (this.remoteConfig == null) {
            AnalyticsHolder.logContext.setCustomKey("newRemoteConfig", true)
            val instance = AppLog.appLogger
            instance.logInfo("Initializing remote config")
            this.remoteConfig = Firebase.remoteConfig
            val settings = remoteConfigSettings(MultiCaseFunction(2))
            this.remoteConfig!!.setConfigSettingsAsync(settings).addOnCompleteListener(CompletionListener(1))
            instance.logInfo("Setting default values on remote config")
            // Defaults from the XML file apply until a fetch has been activated.
            this.remoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
        } else {
            AnalyticsHolder.logContext.setCustomKey("newRemoteConfig", false)
        }
        return this.remoteConfig!!
    }

    fun getNonBlankString(key: String): String {
        val result = getRemoteConfig().getString(key)
        // Empty, whitespace-only or the word "blank" in any case count as no value and give "".
        val blank = result.isBlank() || result.trim().toString().lowercase(Locale.ROOT) == "blank"
        val instance = AppLog.appLogger
        if (blank) {
            instance.logInfo("$key[$result]")
            AnalyticsHolder.logContext.setCustomKey("NullConfig", true)
        }
        val name = "[RemoteConfigUtil] Got null for key [$key]"
        return if (blank) {
            instance.logInfo(name)
            ""
        } else {
            result
        }
    }

    fun fetchRemoteConfig() {
        val rc = getRemoteConfig()
        val instance = AppLog.appLogger
        instance.logInfo("Loading remote config")
        // fetchAndActivate finishes asynchronously; the next log line prints without waiting for
        // it.
        rc.fetchAndActivate()
        instance.logInfo("Config params updated: true")
    }
}
