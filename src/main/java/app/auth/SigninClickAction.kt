/*
 * Handles the email sign-in screen's clicks by the action code fixed at construction. Code 0 signs
 * in with email and password, 1 skips login, 2 moves to the sign-up screen, and any other code
 * sends a password reset email. The Firebase tasks report back through AuthResultListener, with 0
 * for sign-in and 1 for reset.
 */
package app.auth

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.SigninActivity
import br.com.obteto.android.Loteria.ui.activity.login.SignupActivity
import kotlinx.serialization.json.NoOpCallback
import network.ConnectivityUtils
import ui.ButtonBinder

class SigninClickAction(
    @JvmField val action: Int,
    @JvmField val activity: SigninActivity,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?): Unit {
        val view = arg as View?
        when (action) {
            0 -> {
                val emailField = activity.findViewById<AppCompatEditText>(
                    R.id.login_email,
                )
                val email = emailField.text.toString()
                val passwordField =
                    activity.findViewById<AppCompatEditText>(R.id.login_password)
                val password = passwordField.text.toString()
                // Both fields are checked before returning, so an empty email and an empty
                // password are each marked by a single click.
                if (email.length == 0) {
                    emailField.setError(activity.getString(R.string.input_required))
                }
                if (password.length == 0) {
                    passwordField.setError(activity.getString(R.string.input_required))
                }
                if (email.length != 0 && password.length != 0) {
                    if (ConnectivityUtils.isOnline(activity)) {
                        val authHelper = activity.tracker
                        // An existing session is signed out first. The new sign-in starts right
                        // after, without waiting for the sign-out callback.
                        if (authHelper.isLoggedIn()) {
                            authHelper.signOut(NoOpCallback(5))
                        }
                        val signInTask = authHelper.firebaseAuth().signInWithEmailAndPassword(email, password)
                        signInTask.addOnCompleteListener(AuthResultListener(activity, 0))
                    } else {
                        val netRequire = activity.getString(R.string.net_require)
                        ButtonBinder.showAlert(activity, netRequire, NoOpCallback(5))
                    }
                    return
                }
                return
            }
            1 -> {
                activity.skipLogin()
                return
            }
            2 -> {
                activity.startActivity(Intent(activity, SignupActivity::class.java))
                // Finishing removes the sign-in screen, so it is not left under the sign-up
                // screen.
                activity.finish()
                return
            }
            else -> {
                // A reset needs only the email; an empty field is marked and no request is sent.
                // When offline, an alert with a no-op callback is shown instead.
                if (ConnectivityUtils.isOnline(activity)) {
                    val emailField = activity.findViewById<AppCompatEditText>(
                        R.id.login_email,
                    )
                    val email = emailField.text.toString()
                    if (email.length != 0) {
                        val resetTask = activity.tracker.firebaseAuth().sendPasswordResetEmail(email)
                        resetTask.addOnCompleteListener(AuthResultListener(activity, 1))
                    } else {
                        emailField.setError(activity.getString(R.string.input_required))
                    }
                    return
                } else {
                    val netRequire = activity.getString(R.string.net_require)
                    ButtonBinder.showAlert(activity, netRequire, NoOpCallback(5))
                    return
                }
            }
        }
    }
}
