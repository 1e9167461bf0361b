/*
 * Runs when a lottery lookup returns. It closes the first dialog and, unless the activity is
 * finishing, shows a follow-up AlertDialog titled with the lottery's nomeFantasia or the app name.
 * A lottery with status 2 gets a yes/no question whose buttons pass modes 0 and 1 to
 * InfoPreferenceClickListener. A null lottery or any other status gets a single OK button with
 * mode 2.
 */
package lottery.dialog

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import br.com.obteto.android.Loteria.R


import app.services.AppLog

import app.lottery.Lottery
import app.lottery.User

class LotteryChoiceDialog(
    val lotteryDialog: DialogInterface,
    val dialogView: LotteryDialogViews,
    val user: User,
    val callback: () -> Any?
) : Function1<Lottery?, Unit> {
    override fun invoke(lottery: Lottery?): Unit {
        lotteryDialog.dismiss()
        val activity = dialogView.activity
        // Returning here skips the follow-up dialog, so the user is not saved and the callback is
        // never invoked.
        if (activity.isFinishing) {
            AppLog.logInfo("LotteryChoiceDialog - Finishing")
            return
        }

        val nomeFantasia = lottery?.nomeFantasia ?: activity.getString(R.string.nome_app)

        // Status 2 is the non-paying status (NAO_PAGANTE)
        if (lottery != null && lottery.status != null && lottery.status == 2) {
            AlertDialog.Builder(activity).setTitle(nomeFantasia).setMessage(activity.getString(R.string.care_surprise))
                .setPositiveButton(
                    activity.getString(R.string.yes),
                    InfoPreferenceClickListener(user, lottery, callback, 0)
                )
                .setNegativeButton(
                    activity.getText(R.string.no_two),
                    InfoPreferenceClickListener(user, lottery, callback, 1)
                ).show()
                .setCanceledOnTouchOutside(false)
        } else {
            AlertDialog.Builder(activity).setTitle(nomeFantasia)
                .setMessage(activity.getString(R.string.choice_not_lot))
                .setPositiveButton(
                    activity.getString(R.string.ok),
                    InfoPreferenceClickListener(user, lottery, callback, 2)
                ).show()
                .setCanceledOnTouchOutside(false)
        }
    }
}
