/*
 * Builds a Google Sign-In client for the activity from default sign-in options that also request
 * the email and an ID token for the server_client_id string resource.
 */
package app.ads

import android.app.Activity
import br.com.obteto.android.Loteria.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

fun getSignInClient(activity: Activity): GoogleSignInClient {
    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(activity.getString(R.string.server_client_id)) // client id
        .requestEmail()
        .build()

    return GoogleSignIn.getClient(activity, options)
}
