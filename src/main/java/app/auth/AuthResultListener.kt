/*
 * Reports the outcome of a Play services Task back to the sign-in screen. The branch is picked by
 * loginType, which is fixed when the listener is built, and then by whether the task succeeded.
 * The result is a hand-off to the activity's login success, a fallback plus error, or a message
 * about the e-mail request.
 */
package app.auth

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.SigninActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.serialization.json.NoOpCallback
import tracking.EventTracker
import ui.ButtonBinder

// loginType 0 handles the sign-in result, any other value the e-mail request result
class AuthResultListener<T>(val activity: SigninActivity, val loginType: Int) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {

        if (loginType == 0) {
            if (task.isSuccessful) {
                // The concatenation gives the event name "onClick/openMs", which is tracked before
                // control passes to activity.onLoginSuccess.
                EventTracker(3).track("onClick" + "/openMs")
                activity.onLoginSuccess()
            } else {
                // A failed sign-in starts an anonymous auth session through the activity's tracker
                // before the error message is shown.
                activity.tracker.startAuth("anonymous", NoOpCallback(10))
                ButtonBinder
                    .showMessage(
                        activity, activity.getString(R.string.error_account_not_exists),
                        NoOpCallback(5)
                    )
            }
        } else {
            if (task.isSuccessful) {
                ButtonBinder
                    .showMessage(
                        activity, activity.getString(R.string.error_email_sent),
                        NoOpCallback(5)
                    )
            } else {
                ButtonBinder
                    .showMessage(
                        activity, activity.getString(R.string.error_incorrect_email),
                        NoOpCallback(5)
                    )
            }
        }
    }
}
