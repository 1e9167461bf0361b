package analytics

import android.app.Activity
import app.ads.ScreenshotUtils
import app.services.AppLog
import com.google.firebase.installations.InstallationTokenResult

/**
 * Main-screen bookkeeping for the crash reports: [kind] 3 receives the Firebase installation
 * token and records it; [initialize] records the screen and hands it to the listener.
 */
class ActivityHelper(private val activity: Activity, val kind: Int = 0) : (Any?) -> Any? {

    private var listener: ((Any?) -> Any?)? = null

    override fun invoke(value: Any?): Any? {
        if (kind == 3) {
            // Only whether a token exists is recorded, never the token itself; a null result
            // counts as no token.
            val token = (value as InstallationTokenResult?)?.token
            AppLog.logInfo("Installation token obtido: ${token != null}")
            ScreenshotUtils.logContext.setCustomBooleanKey("installationToken", token != null)
        }
        // Every kind returns Unit.
        return Unit
    }

    fun initialize() {
        ScreenshotUtils.logContext.setCustomStringKey("screen", activity.javaClass.simpleName)
    }

    fun setListener(listener: (Any?) -> Any?) {
        this.listener = listener
        // The new listener is called at once with the activity.
        listener(activity)
    }
}
