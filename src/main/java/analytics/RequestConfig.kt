package analytics

import android.app.Activity
import app.ads.RemoteConfigManager
import app.core.CallbackFunction
import app.services.AppLog
import app.ui.BaseActivity

/**
 * Asks the app configuration for the version code of the current release and hands it to the
 * version check ([CallbackFunction] case 0), which may open the update screen.
 */
class RequestConfig(val host: Activity) {

    fun load() {
        try {
            // The shared helper is read as last activated, and nothing is fetched here, so the
            // check sees the values in place or the defaults.
            val helper = RemoteConfigManager(host, true).getHelper()
            val serverVersion = helper.getRemoteConfig().getLong(VERSION_KEY)
            // When the app goes on (up to date, or the prompt was shown recently), the drawer's
            // update item follows the result.
            CallbackFunction(0, this, {
                (host as? BaseActivity)?.updateMenuVisibility()
                Unit
            }).invoke(serverVersion)
        } catch (t: Throwable) {
            // Any failure, in the read or in the version check, is only logged, and the screen
            // goes on without a check.
            AppLog.logException(Exception("Erro ao verificar versao", t))
        }
    }

    companion object {
        /** Remote-config key holding the version code of the current release. */
        const val VERSION_KEY = "current_version_code"
    }
}
