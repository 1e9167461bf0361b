/*
 * Routes one callback of the Firebase login option screen by the action code fixed at
 * construction: skipping login, starting sign-in, or saving the signed-in user's name and email
 * through the activity.
 */
package app.auth

import android.view.View
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser

class LoginFirebaseCallback(
    @JvmField val action: Int,
    @JvmField val activity: LoginFirebaseOptionActivity,
) : Function1<Any?, Unit> {
    // action 0 skips login, 1 starts sign-in, any other value saves the signed-in user
    override fun invoke(arg: Any?) {
        when (action) {
            0 -> {
                val view = arg as View?
                activity.skipLogin()
            }
            1 -> {
                val view = arg as View?
                activity.startSignIn(true)
            }
            else -> {
                // The argument is not read; the user comes from the activity's tracker. The !!
                // throws when there is no current user or it has no email, and a missing display
                // name falls back to the email.
                val authResult = arg as AuthResult?
                val authHelper = activity.tracker
                val currentUser: FirebaseUser? = authHelper.currentUser()
                val email: String? = currentUser?.email
                email!!
                activity.saveUserInfo(currentUser?.displayName ?: email, email)
            }
        }
    }
}
