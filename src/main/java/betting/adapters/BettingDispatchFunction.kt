/*
 * Turns a Boolean callback into one of two BettingActivity actions, chosen by dispatchId. Id 15
 * checks the game value and multiplier fields and builds a semicolon-separated string of the
 * selected numbers, which it saves through the activity. It can also save every unselected number
 * as a second bet, delete the previous bet row, start a BetSynchronizerTask and then ask the user
 * what to do next. Every other id reads remote-config values, refreshes user sync for a signed-in,
 * non-anonymous user and passes the store link to a BettingMenuClickHandler. Input errors are
 * reported only through non-cancelable dialogs.
 */
package betting.adapters

import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.bets.BettingDatabase
import app.betting.listeners.BettingMenuClickHandler
import app.betting.listeners.DialogDismissListener
import app.betting.listeners.RestartOrFinishOnClick
import app.catalog.LotteryHelper
import app.prefs.PrefsHelper
import app.sync.UserSync
import app.services.AppLog
import app.sync.BetSynchronizerTask
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaCheckBox
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import app.ads.RemoteConfigManager
import strings.StringUtils

// Bound function reference to a BettingActivity; dispatchId selects the method in invoke:
// 15 = continueSaveBet, 16 = continueShareBet.
class BettingDispatchFunction(
    val activity: BettingActivity,
    val dispatchId: Int
) : Function1<Boolean, Unit> {

    /**
     * deleteOldBet is read only in the save branch, and only when activity.game is non-null.
     */
    override fun invoke(deleteOldBet: Boolean) {

        // The else branch handles every id other than 15, not just 16.
        when (dispatchId) {
            15 -> {
                val adapter = activity.adapter
                val selectedNumbers = adapter.selectedNumbers
                val gameValueText = activity.findViewById<View>(R.id.NumTickets)
                // toIntOrNull gives null for empty or non-numeric text such as "" or "abc", which
                // leads to the value-required dialog at the end of this branch.
                val gameValue = (gameValueText as AppCompatEditText).text.toString().toIntOrNull()
                if (gameValue != null && gameValue > 0) {
                    val qtdBetText = activity.findViewById<View>(R.id.Multiplicador)
                    val qtdBet = (qtdBetText as AppCompatEditText).text.toString().toIntOrNull()
                    val bettingDatabase = BettingDatabase(activity, 1)
                    var played = ""
                    // The cast requires selectedNumbers to be a HashSet. Arrays.sort uses natural
                    // ordering, so the elements must be mutually comparable. For example, {12, 3,
                    // 7} becomes "3;7;12;".
                    val sorted: Array<Any?> = (selectedNumbers as HashSet<*>).toTypedArray()
                    if (sorted.size > 1) java.util.Arrays.sort(sorted)
                    for (selected in sorted) {
                        // Entries whose text is not numeric are left out of the saved string.
                        if (StringUtils.isNumeric(selected.toString())) {
                            played += selected.toString() + ";"
                        }
                    }

                    // The multiplier must be in the range 1..50. Values above 50 show the maximum
                    // message, while null, zero or negative values show the required message, and
                    // nothing is saved.
                    if (qtdBet == null || qtdBet <= 0 || qtdBet > 50) {
                        if (qtdBet != null && qtdBet > 50) {
                            val alert = AlertDialog.Builder(activity)
                            alert.setTitle(activity.getString(R.string.app_name))
                            alert.setMessage(activity.getString(R.string.message_max_soccer))
                            alert.setPositiveButton(
                                activity.getString(R.string.ok_button),
                                DialogDismissListener(1)
                            )
                            alert.setCancelable(false).create().show()
                        } else {
                            val alert = AlertDialog.Builder(activity)
                            alert.setTitle(activity.getString(R.string.app_name))
                            alert.setMessage(activity.getString(R.string.message_number_soccer_required))
                            alert.setPositiveButton(
                                activity.getString(R.string.ok_button),
                                DialogDismissListener(1)
                            )
                            alert.setCancelable(false).create().show()
                        }
                    } else {
                        // The selection is saved first. The complement, when requested, is a
                        // separate saveBets call that uses the same multiplier and value.
                        activity.saveBets(qtdBet, gameValue, played)
                        val generateAll =
                            activity.findViewById<View>(R.id.checkbox_generate_all) as LoteriaCheckBox

                        if (generateAll.isChecked) {
                            var sAll = ""
                            val intArNums = ArrayList<Int>()

                            val qtdNumber = LotteryHelper.getMaxNumber(activity.gameType!!)
                            // Builds the complement of the selection. For example, with a maximum
                            // of 100 and {5} selected, 1..99 except 5 are kept, and 100 is kept
                            // too unless 0 is among the selected elements.
                            for (number in 1..qtdNumber) {
                                // numbers of 100 and above are stored as 0
                                var number2 = number
                                if (number2 >= 100) {
                                    number2 = 0
                                }
                                if (!sorted.contains(number2)) {
                                    intArNums.add(number)
                                }
                            }

                            for (e in intArNums) {
                                var number = ""
                                // A number above 99 is written as "0", matching the mapping above,
                                // so 100 is stored as "0;".
                                number += if (e > 99) "0" else e.toString()
                                number += ";"
                                sAll += number
                            }
                            activity.saveBets(qtdBet, gameValue, sAll)
                        }

                        activity.game?.let {
                            if (deleteOldBet) {
                                val id = it.id
                                // Locks on the string literal "TblBetting". Literals are interned,
                                // so any code that locks on the same literal shares this lock.
                                synchronized("TblBetting") {
                                    var database: SQLiteDatabase? = null
                                    try {
                                        // If opening or deleting throws, setTransactionSuccessful
                                        // is skipped and the exception is only logged, so
                                        // execution still goes on to sync and the success dialog.
                                        database = bettingDatabase.provider.openWritable()
                                        AppLog.logDebug("Deletado aposta do banco...")
                                        val args = arrayOf(id.toString())
                                        database!!.beginTransaction()
                                        database.delete(bettingDatabase.tableName, "_id=?", args)
                                        database.setTransactionSuccessful()
                                        AppLog.logDebug("Fim da dele\u00e7\u00e3o da aposta!")
                                    } catch (e: Exception) {
                                        AppLog.logException(Exception("Error deleting betting", e))
                                    } finally {
                                        // Runs on every path, and receives null when openWritable
                                        // threw before an assignment.
                                        bettingDatabase.closeDatabase(database)
                                    }
                                }
                            }
                        }

                        (BetSynchronizerTask(activity, false, null))
                            .execute(activity.gameType)

                        // Shown after a successful save. Yes passes 0 and No passes 1 to
                        // RestartOrFinishOnClick, and setCancelable(false) means those buttons are
                        // the only way to close the dialog.
                        val alert = AlertDialog.Builder(activity)
                        alert.setTitle(activity.getString(R.string.app_name))
                        alert.setMessage(activity.getString(R.string.message_reg_ok))
                        alert.setPositiveButton(
                            activity.getString(R.string.Yes),
                            RestartOrFinishOnClick(activity, 0)
                        )
                        alert.setNegativeButton(
                            activity.getString(R.string.No),
                            RestartOrFinishOnClick(activity, 1)
                        )
                        alert.setCancelable(false).create().show()

                    }
                } else {
                    // Reached when the game value is missing, non-numeric or not above zero;
                    // nothing is saved.
                    val alert = AlertDialog.Builder(activity)
                    alert.setTitle(activity.getString(R.string.app_name))
                    alert.setMessage(activity.getString(R.string.message_bet_value_required))
                    alert.setPositiveButton(
                        activity.getString(R.string.ok_button),
                        DialogDismissListener(1)
                    )
                    alert.setCancelable(false).create().show()
                }
            }
            else -> {
                // Share path: the remote-config values are requested, but their results are not
                // used here.
                val application = LoteriaApplication.instance
                val helper = RemoteConfigManager(application, true).getHelper()
                helper.getNonBlankString("enckey1")
                helper.getNonBlankString("enckey1")
                val shareAction = BettingMenuClickHandler(activity, 1)
                // The stored id is read before the sign-in check, so it is fetched even when no
                // refresh follows.
                val userId = PrefsHelper.getStoredId()
                val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
                // Registration happens only for a signed-in, non-anonymous user; the id comes from
                // PrefsHelper, not from the Firebase user.
                if (currentUser != null && !currentUser.isAnonymous) {
                    UserSync.refresh(userId)
                }
                // The shared text is the app's store link.
                val storeLink = activity.getString(R.string.link_play_store_game)
                // Sharing happens whether or not the user is signed in, since it sits outside the
                // condition above.
                shareAction.invoke(storeLink)
            }
        }
    }

}
