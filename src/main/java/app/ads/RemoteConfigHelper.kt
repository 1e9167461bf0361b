/*
 * Wraps Firebase Remote Config around one instance per helper, created lazily. Settings and in-app
 * defaults are applied on first use. The helper offers boolean reads, non-blank string reads and a
 * blocking fetch-and-activate. Every method goes through getRemoteConfig, so whichever is called
 * first sets up the instance.
 */
package app.ads

import app.core.MultiCaseFunction
import br.com.obteto.android.Loteria.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import app.services.AppLog
import tasks.CompletionListener
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.google.android.gms.tasks.Tasks

class RemoteConfigHelper {
    @JvmField
    var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * Returns the last activated value, else the in-app default, else Firebase's static false for
     * an unknown key.
     */
    fun getBoolean(key: String): Boolean {
        return getRemoteConfig().getBoolean(key)
    }

    /**
     * Synchronized so concurrent first calls make only one remote config instance and set defaults once.
     */
    @Synchronized
    fun getRemoteConfig(): FirebaseRemoteConfig {
        // Settings and defaults are applied asynchronously, so a read right after the first call
        // may not see them yet.
        if (this.remoteConfig == null) {
            ScreenshotUtils.logContext.setCustomBooleanKey("newRemoteConfig", true)
            AppLog.logInfo("Initializing remote config")
            this.remoteConfig = Firebase.remoteConfig
            val settings = remoteConfigSettings(MultiCaseFunction(2))
            this.remoteConfig!!.setConfigSettingsAsync(settings).addOnCompleteListener(CompletionListener<Void>(1))
            AppLog.logInfo("Setting default values on remote config")
            this.remoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
        } else {
            ScreenshotUtils.logContext.setCustomBooleanKey("newRemoteConfig", false)
        }
        return this.remoteConfig!!
    }

    fun getNonBlankString(key: String): String {
        val result = getRemoteConfig().getString(key)
        // The literal word "blank", in any case and with surrounding spaces, counts as empty.
        // Example: " Blank " trims and lowercases to "blank", so the method returns "".
        val blank = result.isBlank() || result.trim().toString().lowercase(Locale.ROOT) == "blank"
        if (blank) {
            AppLog.logInfo("$key[$result]")
            ScreenshotUtils.logContext.setCustomBooleanKey("NullConfig", true)
        }
        val message = "[RemoteConfigUtil] Got null for key [$key]"
        return if (blank) {
            AppLog.logInfo(message)
            ""
        } else {
            result
        }
    }

    /**
     * Waits up to 60 s for the fetch and activation; a failure or timeout is thrown to the caller.
     */
    fun fetchRemoteConfig(): Boolean {
        val config = getRemoteConfig()
        AppLog.logInfo("Loading remote config")
        // Tasks.await blocks the calling thread and must not run on the main thread. The result is
        // true when fetched values were activated.
        val updated = Tasks.await(config.fetchAndActivate(), 60, TimeUnit.SECONDS)
        AppLog.logInfo("Config params updated: $updated")
        return updated
    }
}
