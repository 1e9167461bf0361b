package app.auth

import actions.ActionType
import app.services.AppLog
import app.ui.BaseActivity2

/**
 * Makes sure a user session exists (anonymous sign-in when nobody is signed in) before an action
 * that needs one: [onSignedIn] runs once a user is there, [onFailure] when the sign-in fails.
 */
class SignInChecker(@JvmField val activity: BaseActivity2) {
    fun doSignInThenAction(type: ActionType, onSignedIn: () -> Any?, onFailure: () -> Any?) {
        AppLog.logInfo("doSignInThenAction[$type]")
        // type is only logged. login receives just the two callbacks and false.
        activity.tracker.login(onSignedIn, { onFailure() }, false)
    }
}
