package actions

import android.view.View
import app.ads.getSignInClient
import app.auth.BaseLoginActivity

/**
 * Click on the Google button (kind 11): starts the Google sign-in picker for the login screen's
 * request code.
 */
class ActivityAction(@JvmField val activity: BaseLoginActivity, @JvmField val kind: Int) : (View?) -> Unit {
    /**
     * The view and kind are not read; the picker's result returns to the login screen under its
     * requestCode.
     */
    override fun invoke(view: View?) {
        val signInIntent = getSignInClient(activity).signInIntent
        activity.startActivityForResult(signInIntent, activity.requestCode)
    }
}
