/*
 * Handles clicks on the sign-up screen as a View-to-Unit function. The action value fixed at
 * construction picks between returning to sign-in and submitting the form. On submit it reads four
 * text fields and marks each bad one with an error. Every check runs, so all problems show in one
 * pass. An account is created only when all checks pass and both passwords match, with completion
 * handed to a TaskDispatcher.
 */
package app.auth

import android.content.Intent
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.SigninActivity
import br.com.obteto.android.Loteria.ui.activity.login.SignupActivity
import app.ads.TaskDispatcher
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import kotlinx.serialization.json.NoOpCallback
import ui.ButtonBinder

// action 0 goes back to sign-in, any other value submits the sign-up form
class SignupClickListener(val activity: SignupActivity, val action: Int) : Function1<View, Unit> {

    override fun invoke(view: View) {
        if (action == 0) {
            activity.startActivity(Intent(activity, SigninActivity::class.java))
            // Finishing removes the sign-up screen from the back stack, so pressing back on
            // sign-in does not return here.
            activity.finish()
        } else {
            // The flag starts true and is only ever cleared, never reset, and nothing returns
            // early, so every field gets its error shown at once.
            var valid = true
            val nameField = activity.findViewById<AppCompatEditText>(R.id.field_new_name)
            val name: String = nameField.text.toString()
            if (name.isEmpty()) {
                nameField.error = activity.getString(R.string.error_value_empty)
                valid = false
            }
            val emailField = activity.findViewById<AppCompatEditText>(R.id.field_new_email)
            val email: String = emailField.text.toString()
            if (email.isEmpty()) {
                emailField.error = activity.getString(R.string.error_value_empty)
                valid = false
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailField.error = activity.getString(R.string.error_incorrect_email)
                valid = false
            }
            val passwordField = activity.findViewById<AppCompatEditText>(R.id.field_new_password)
            val password = passwordField.text.toString()
            if (password.isEmpty()) {
                passwordField.error = activity.getString(R.string.error_value_empty)
                valid = false
            } else if (password.length < 6) {
                passwordField.error = activity.getString(R.string.error_password_length)
                valid = false
            }
            val confirmField = activity.findViewById<AppCompatEditText>(R.id.field_new_password2)
            val confirmPass = confirmField.text.toString()
            // This only checks for emptiness; whether the two passwords match is tested below.
            if (confirmPass.isEmpty()) {
                confirmField.error = activity.getString(R.string.error_value_empty)
                valid = false
            }


// Check password field match
            if (password != confirmPass) {
                ButtonBinder.showMessage(
                    activity,
                    activity.getString(R.string.error_passwords_not_match),
                    NoOpCallback(5)
                )
            } else if (valid) {
                // The auth object from the activity's tracker creates the account. The listener is
                // a TaskDispatcher given the activity, name, email and 10, then cast to
                // OnCompleteListener<AuthResult>.
                activity.tracker.getAuth()
                    .createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(
                        (TaskDispatcher(
                            activity,
                            name, email, 10
                        )
                        ) as OnCompleteListener<AuthResult>,
                    )
            }
        }
    }
}
