/*
 * Handles account deletion and link sharing for BaseActivity, with the behaviour picked by the
 * mode given at construction. Mode 0 takes the user's confirmation, disables the buttons and sends
 * a remote disableUser call. On success that call runs DeferredAction mode 3, and on failure it
 * runs this class again in mode 1. Mode 1 turns the buttons back on and reports the error, and any
 * other mode treats the argument as a link and opens a share chooser.
 */
package app.ui

import android.content.Intent
import android.widget.Toast
import app.ads.CallbackDispatcher
import analytics.AnalyticsEvent
import app.callbacks.ErrorCallback
import app.services.AppLog
import ui.ButtonBinder
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import lottery.data.GameCollection

/**
 * Callbacks of [BaseActivity] for deleting the account and sharing a link, selected by [mode].
 */
class AccountActionHandler(private val activity: BaseActivity, private val mode: Int) : (Any?) -> Any {
    override fun invoke(t: Any?): Any {
        when (mode) {
            0 -> {
                // The argument must be a Boolean here; any other type throws ClassCastException.
                val confirmed = t as Boolean
                if (confirmed) {
                    // Disabling the buttons before the call stops a second request from starting
                    // while this one is pending; the failure path in mode 1 turns them back on.
                    activity.setButtonsEnabled(false)
                    val onDeleted = DeferredAction(activity, 3)
                    val onError = AccountActionHandler(activity, 1)
                    // An exception thrown while building or sending the request is logged here and
                    // does not reach the caller.
                    try {
                        val client = GameCollection(3)
                        val application = client.context as LoteriaApplication
                        val event = AnalyticsEvent(application, 8)
                        AppLog.logInfo("[disableUser]starting")
                        client.call(
                            "disableUser",
                            event.toPayload(),
                            CallbackDispatcher(client, onDeleted, onError, 2),
                            ErrorCallback(onError, 6)
                        )
                    } catch (e: Throwable) {
                        try {
                            AppLog.logException(Exception("Error deleting account", e))
                        } catch (e2: Throwable) {
                            kotlinx.serialization.json.internal.ErrorLogger.log("Error deleting account", e2, AppLog)
                        }
                    }
                } else {
                    AppLog.logInfo("Cancelou o Delete")
                }
            }
            1 -> {
                // The request is over, so the buttons disabled for it can be used again.
                activity.setButtonsEnabled(true)
                val error = t as Exception?
                if (error != null) {
                    kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao apagar usuario", error, AppLog)
                    val string = activity.getString(R.string.delete_account_error)
                    ButtonBinder.showToast(activity, string, Toast.LENGTH_SHORT)
                } else {
                    AppLog.logException(Exception("Erro ao apagar usuario"))
                }
            }
            else -> {
                val link = t as String
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.share_subject)
                )
                // The body is a newline, the share text and a blank line, then the link followed
                // by a space and a newline.
                var body = "\n" + activity.getString(R.string.share_body) + "\n\n"
                body = body + link + " \n"
                intent.putExtra(Intent.EXTRA_TEXT, body)
                val shareIntent = Intent.createChooser(intent, activity.getString(R.string.share_via))
                activity.startActivity(shareIntent)
            }
        }
        return Unit
    }
}
