/*
 * Finishes a Google sign-in. The click handler bound in onCreate starts the flow, and
 * onActivityResult reads the signed-in account from the returned intent. firebaseAuthWithGoogle
 * then exchanges that account's ID token for a Firebase credential and signs in with it. Outcomes
 * arrive asynchronously through the sign-in task's success and failure listeners.
 */
package app.auth

import actions.ActivityAction
import android.content.Intent
import android.os.Bundle
import br.com.obteto.android.Loteria.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.internal.ResultHandler
import app.core.CallbackFunction
import app.services.AppLog
import ui.ButtonBinder

/**
 * Base for login screens that complete Google sign-in through Firebase.
 */
abstract class GoogleSignInActivity : BaseLoginActivity() {

    /**
     * Final, so subclasses cannot replace the account hand-off. Only results carrying the base
     * class's requestCode (100) are treated as a Google sign-in result; other codes go to the
     * superclass alone.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the sign-in did not succeed, so a cancelled
                // or failed attempt is only logged and never reaches Firebase.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account)
            } catch (error: ApiException) {
                AppLog.logException(Exception("Google sign in failed", error))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        ButtonBinder.bindClick(this, R.id.sign_in_button, ActivityAction(this, 11))
    }

    fun firebaseAuthWithGoogle(account: GoogleSignInAccount?) {
        try {
            AppLog.logInfo("firebaseAuthWithGoogle:" + account?.id)
            // The second argument is the access token, left null; only the account's ID token is
            // used.
            val credential: AuthCredential = GoogleAuthProvider.getCredential(account?.getIdToken(), null)
            val firebaseAuth = tracker.firebaseAuth()
            val task = firebaseAuth.signInWithCredential(credential)
            val callback = CallbackFunction(10, account, this)
            // Success saves the user; a failed Firebase sign-in is logged and told to the user.
            task.addOnSuccessListener(ResultHandler(callback, 12))
            task.addOnFailureListener { e -> handleError(e, "signInWithCredential failed", true) }
        } catch (e: ApiException) {
            // Only an ApiException thrown while building the credential or starting the task lands
            // here; failures of the task itself go to the failure listener above.
            AppLog.logDebug("signInResult:failed code=" + e.statusCode)
        }
    }

}
