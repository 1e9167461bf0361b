/*
 * Checks the current number selection before confirming it. An empty selection shows a warning
 * dialog that cannot be cancelled. Any other selection, including null, goes to confirmSelection
 * with a BettingDispatchFunction callback and showOnlyChecked as its default value.
 */
package app.betting.listeners

import betting.adapters.BettingDispatchFunction

import androidx.appcompat.app.AlertDialog

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

class BettingValidationHandler(val activity: BettingActivity, val showOnlyChecked: Boolean) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val adapter = activity.adapter
        val selected = adapter.selectedNumbers
        // Only a non-null empty list counts as empty; a null selection skips the warning.
        if (selected != null && selected.isEmpty()) {
            val message = activity.getString(R.string.empty_selection)
            AlertDialog.Builder(activity).setTitle(activity.getString(R.string.avaliso))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), DialogDismissListener(0))
                .setCancelable(false)
                .create().show()
        } else {
            activity.confirmSelection(
                selected = selected, callback = BettingDispatchFunction(activity, 15),
                checkEditTexts = false, defaultValue = showOnlyChecked
            )
        }
    }
}
