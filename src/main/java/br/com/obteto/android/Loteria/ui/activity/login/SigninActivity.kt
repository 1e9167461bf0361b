package br.com.obteto.android.Loteria.ui.activity.login

import android.os.Bundle
import android.view.View
import app.auth.GoogleSignInActivity
import app.auth.SigninClickAction
import br.com.obteto.android.Loteria.R

/**
 * E-mail sign-in screen: sign in (0), skip (1), sign-up (2) and password reset (3); Google
 * sign-in comes from [GoogleSignInActivity].
 */
class SigninActivity : GoogleSignInActivity() {

    override fun getLayoutId(): Int = R.layout.activity_signin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.signin_button).setOnClickListener { SigninClickAction(0, this).invoke(it) }
        findViewById<View>(R.id.skip_button).setOnClickListener { SigninClickAction(1, this).invoke(it) }
        findViewById<View>(R.id.signup_button).setOnClickListener { SigninClickAction(2, this).invoke(it) }
        findViewById<View>(R.id.reset_button).setOnClickListener { SigninClickAction(3, this).invoke(it) }
    }

    /**
     * The e-mail account is signed in: its user document is saved as after Google sign-in.
     */
    fun onLoginSuccess() {
        // Null when no one is signed in; name and e-mail are then both empty.
        val user = tracker.currentUser()
        val email = user?.email ?: ""
        // The display name, or the e-mail when the user has none.
        saveUserInfo(user?.displayName ?: email, email)
    }
}
