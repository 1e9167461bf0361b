/*
 * Runs follow-up actions for BaseActivity, chosen by mode. Modes 0 and 2 refresh the user. Mode 1
 * signs out of the sign-in client and then registers an anonymous session. Any other mode signs
 * the user out and shows an account-deleted toast.
 */
package app.ui

import android.widget.Toast
import app.ads.getSignInClient
import app.background.RemoteConfigCallback
import app.services.AppLog
import ui.ButtonBinder
import br.com.obteto.android.Loteria.R

/**
 * Actions of [BaseActivity] run later, selected by [mode].
 */
class DeferredAction(private val activity: BaseActivity, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> activity.refreshUser()
            1 -> {
                // A sign-out failure is logged and does not stop the anonymous registration below.
                try {
                    val signInClient = getSignInClient(activity)
                    val task = signInClient.signOut()
                    task!!
                } catch (e: Throwable) {
                    val msg = "Erro ao fazer logoff do google"
                    kotlinx.serialization.json.internal.ErrorLogger.log(msg, e, AppLog)
                }
                val action: DeferredAction = DeferredAction(activity, 0)
                // The callback receives a mode 0 action, which refreshes the user when it runs.
                activity.tracker.register("anonymous", RemoteConfigCallback(6, activity, action))
            }
            2 -> activity.refreshUser()
            else -> {
                activity.signOutUser()
                val string = activity.getString(R.string.account_deleted)
                ButtonBinder.showToast(activity, string, Toast.LENGTH_SHORT)
            }
        }
    }
}
