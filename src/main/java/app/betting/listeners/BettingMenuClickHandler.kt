/*
 * Runs one of several betting-screen actions, chosen by the action code given at construction; the
 * invoked argument is used only in the share case. Codes 0 and 2 step the ticket count down and
 * up, and 3 and 4 step the quantity down and up. Code 1 captures and shares the betting grid, and
 * 5 opens the excluded-numbers dialog. Every other code runs the screen-share action behind a
 * sign-in check.
 */
package app.betting.listeners

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

import lottery.dialog.LotteryDialogClickListener

import actions.ActionType

import app.catalog.LotteryHelper

import app.util.ViewUtils

class BettingMenuClickHandler(val activity: BettingActivity, val action: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            2 -> {
                activity.adjustTicketCount(1)
            }
            0 -> {
                activity.adjustTicketCount(-1)
            }
            1 -> {
                // Action 1 needs the argument to be the share link as a String; any other value
                // fails the cast.
                val link = p1 as String

                activity.findViewById<AppCompatTextView>(R.id.tvAppTitle).text = activity.getAppTitle()

                val bettingLayout = activity.findViewById<RelativeLayout>(R.id.ll_betting)
                activity.prepareShareLayout(bettingLayout)
                ViewUtils.show(bettingLayout)

                val infoView1 = activity.findViewById<View>(R.id.llInfo1)
                ViewUtils.show(infoView1)

                val infoView2 = activity.findViewById<View>(R.id.llInfo2)
                ViewUtils.show(infoView2)

                // Posting the task delays the capture until after the layout and info panels just
                // shown have been laid out; the task hides those three views again when it
                // finishes.
                activity.findViewById<View>(R.id.grd_betting)
                    .also { gridView ->
                        gridView.post(
                            ShareScreenshotTask(
                                gridView, activity, link,
                                bettingLayout, infoView1, infoView2
                            )
                        )
                    }
            }
            3 -> {
                activity.adjustQuantity(-1)
            }
            4 -> {
                activity.adjustQuantity(1)
            }
            // Excluded numbers are read from the private preferences file "excludedNumbers" under
            // key "excluded", with an empty field as the default.
            5 -> activity.getSharedPreferences("excludedNumbers", 0)
                .let { sharedPreferences ->
                    val dialogView = LayoutInflater.from(activity)
                        .inflate(R.layout.validate_numbers_dialog, null).apply {
                            findViewById<AppCompatEditText>(R.id.et_excluidos)
                                .setText(sharedPreferences.getString("excluded", ""))

                            (activity.gameType
                                ?.let { LotteryHelper.getMaxNumber(it).toString() }
                                ?.let {
                                    // The total-numbers field is prefilled with the game's maximum
                                    // number only when gameType is set.
                                    findViewById<AppCompatEditText>(R.id.edtGameTotalNumbers)
                                        .setText(it)
                                })
                        }

                    AlertDialog.Builder(activity).run {
                        setView(dialogView)
                        // Confirming hands the inflated dialog view and the same preferences
                        // object to LotteryDialogClickListener.
                        setPositiveButton(activity.getString(R.string.confirm),
                            LotteryDialogClickListener(
                                dialogView,
                                sharedPreferences,
                                activity,
                                1
                            )
                        )
                        setNegativeButton(
                            activity.getString(R.string.cancel),
                            DialogDismissListener(3)
                        )
                        create().show()
                    }
                }
            else -> {
                // The sign-in checker receives the SHARE_SCREEN action type together with two
                // BettingActivityAction callbacks, with codes 1 and 0.
                activity.getSignInChecker()
                    .doSignInThenAction(ActionType.SHARE_SCREEN,
                        BettingActivityAction(activity, 1),
                        BettingActivityAction(activity, 0)
                    )
            }
        }
    }
}
