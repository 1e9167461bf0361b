/*
 * Runs the follow-up to a login result, chosen by kind. Kind 0 needs an AnalyticsEvent source with
 * a non-null context, records the login type and a true result on ScreenshotUtils.logContext, then
 * calls the callback. Kind 1 records the same keys from a RemoteConfigManager source, saves the
 * login, restarts the app initializer and may call updateMainLot before the callback. Any other
 * kind passes loginType and the callback, cast to String, to SignupActivity.finishSignup.
 */
package app.ads

import android.os.Bundle
import analytics.AnalyticsEvent
import app.core.AppLogger
import app.services.AppLog
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.login.SignupActivity
import lottery.data.GameCollection

class LoginResultAction(
    private val kind: Int,
    private val loginType: String?,
    private val source: Any,
    private val callback: Any?,
) : () -> Unit {
    override fun invoke() {
        val reporter = ScreenshotUtils.logContext

        if (kind != 0) {
            if (kind != 1) {
                val activity = source as SignupActivity
                activity.finishSignup(loginType, callback as String?)
                return
            }

            val manager = source as RemoteConfigManager
            val bundle = Bundle()
            bundle.putString("loginType", loginType)
            reporter.setCustomStringKey("loginType", loginType)
            bundle.putBoolean("loginResult", true)
            reporter.setCustomBooleanKey("loginResult", true)
            val application = manager.application as LoteriaApplication
            AnalyticsEvent(application, 8).saveLogin()
            // reset runs before initialize, so initialization starts again from a cleared state
            // after the login.
            AppLogger.application.appInitializer.reset()
            AppLogger.application.appInitializer.initialize()
            try {
                // A failure here is only logged, so the callback below still runs.
                if (AnalyticsEvent(application, 8).isLoggedIn() &&
                    !AnalyticsEvent(application, 8).hasKeys()
                ) {
                    val gameCollection = GameCollection(3)
                    gameCollection.updateMainLot("setml")
                }
            } catch (throwable: Throwable) {
                AppLog.logError(Exception("Erro setando keys", throwable))
            }
            val callback = callback as Function0<Unit>
            callback.invoke()
            return
        }

        // The source has to carry a context
        (source as AnalyticsEvent).context!!
        val bundle = Bundle()
        bundle.putString("loginType", loginType)
        reporter.setCustomStringKey("loginType", loginType)
        bundle.putBoolean("loginResult", true)
        reporter.setCustomBooleanKey("loginResult", true)
        (callback as Function0<Unit>).invoke()
    }
}
