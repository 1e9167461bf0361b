/*
 * Handles clicks on the bet list screen and picks its behavior from the action code given at
 * construction. Action 0 counts the checked items in the activity's adapter and, when at least one
 * is checked, shows a confirmation dialog whose yes button is handled by ButtonListener with code
 * 1. Action 1 runs a BetSynchronizerTask for the activity's game when a connection is available,
 * and shows a message dialog otherwise. Any other action sets every item's check state to the
 * activity's shouldLoad flag and then inverts that flag, so repeated clicks alternate between
 * checking all and unchecking all.
 */
package app.betting.listeners

import android.app.AlertDialog
import android.view.View
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import app.services.AppLog
import kotlinx.serialization.json.internal.ErrorLogger
import app.ui.ButtonListener
import network.ConnectivityUtils
import app.sync.BetSynchronizerTask

/**
 * Listener para cliques de interface na Activity de apostas.
 *
 * @param activity Activity de apostas
 * @param action Tipo de ação (0=excluir apostas marcadas, 1=sincronizar, outros=marcar/desmarcar todas)
 */
class BettingListClickListener(
    @JvmField val activity: BettingListActivity,
    @JvmField val action: Int
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // The argument must be a View; a null or non-View argument makes this cast throw before
        // any branch runs.
        val view = v as View
        return when (action) {
            0 -> {
                // Without an adapter there is nothing to count, so the click does nothing.
                val adapter = activity.adapter ?: return Unit
                // -1 quando a contagem falha
                val count = try {
                    var checked = 0
                    for (item in adapter.items) {
                        if (item.isChecked) {
                            checked++
                        }
                    }
                    checked
                } catch (exc: Exception) {
                    ErrorLogger.log("Error counting checked bettings", exc, AppLog)
                    -1
                }
                // This test covers both zero checked items and the -1 failure result, so neither
                // one opens the dialog. With 3 checked items, the message is formatted with 3.
                if (count < 1) return Unit
                // The dialog only asks for confirmation. This listener changes no items itself;
                // the yes button is handed to ButtonListener(activity, 1).
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.warning_delete_bettings, count))
                    .setPositiveButton(
                        R.string.action_yes,
                        ButtonListener(activity, 1)
                    )
                    .setNegativeButton(R.string.action_no, DialogDismissListener(4))
                    .create()
                    .show()
                Unit
            }
            1 -> {
                // When connected, the task gets the activity, true and the activity's uiHandler,
                // and is executed with activity.game as its only argument. When offline, only a
                // dialog with a close button is shown.
                if (ConnectivityUtils.isConnected(activity)) {
                    @Suppress("DEPRECATION")
                    val syncTask = BetSynchronizerTask(
                        activity,
                        true,
                        activity.uiHandler
                    )
                    @Suppress("DEPRECATION")
                    syncTask.execute(activity.game)
                } else {
                    AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.message_during_bettings_list_synchronize))
                        .setPositiveButton(R.string.action_close, DialogDismissListener(4))
                        .create()
                        .show()
                }
                Unit
            }
            else -> {
                val adapter = activity.adapter ?: return Unit
                // The flag is read before it is flipped. If it is true, every item becomes checked
                // and the flag turns false, so the next click unchecks everything.
                val newCheckState = activity.shouldLoad
                try {
                    val items = adapter.items
                    for (i in items.indices) {
                        adapter.items[i].isChecked = newCheckState
                    }
                    adapter.notifyDataSetChanged()
                } catch (exc: Exception) {
                    ErrorLogger.log("Error counting checked bettings", exc, AppLog)
                }
                // The flip comes after the try block, so it runs whether or not the loop finished.
                activity.shouldLoad = !activity.shouldLoad
                Unit
            }
        }
    }
}
