package br.com.obteto.android.Loteria.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.auth.BaseLoginActivity
import app.auth.LoginFirebaseCallback
import app.services.AppLog
import br.com.obteto.android.Loteria.R

/**
 * Login options: skip (0) or sign in (1).
 */
class LoginFirebaseOptionActivity : BaseLoginActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login_option

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.skip_button).setOnClickListener { LoginFirebaseCallback(0, this).invoke(it) }
        findViewById<View>(R.id.email_button).setOnClickListener { LoginFirebaseCallback(1, this).invoke(it) }
    }

    /**
     * Opens the sign-in screen in place of this one (as sign-in hands over to sign-up), so the screens
     * that finish the login leave none of it behind; with [merge] the anonymous session is the one
     * upgraded there.
     */
    fun startSignIn(merge: Boolean) {
        val intent = Intent(this, SigninActivity::class.java)
        intent.putExtra("merge", merge)
        startActivity(intent)
        // Finished, so back from sign-in does not return to these options.
        finish()
    }

    /**
     * Records a failed sign-in; [token] is the credential that could not be merged, if any.
     */
    fun reportSignInError(e: Exception, token: String?, merge: Boolean) {
        // The log records only whether a token exists, never the token itself.
        AppLog.logInfoAndError("Sign-in failed (merge=$merge, token=${token != null})", e)
    }
}
