package br.com.obteto.android.Loteria.ui.activity.login

import android.os.Bundle
import android.view.View
import app.auth.BaseLoginActivity
import app.auth.SignupClickListener
import br.com.obteto.android.Loteria.R

/**
 * Sign-up form: back to sign-in (0) or create the account (1).
 */
class SignupActivity : BaseLoginActivity() {

    override fun getLayoutId(): Int = R.layout.activity_signup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This listener takes the activity first and the action number second.
        findViewById<View>(R.id.signup_back_button).setOnClickListener { SignupClickListener(this, 0).invoke(it) }
        findViewById<View>(R.id.signup_submit_button).setOnClickListener { SignupClickListener(this, 1).invoke(it) }
    }

    /**
     * The account exists and its verification mail is sent: the user document is saved.
     */
    fun finishSignup(name: String?, email: String?) {
        // A null name or e-mail is saved as an empty string.
        saveUserInfo(name ?: "", email ?: "")
    }
}
