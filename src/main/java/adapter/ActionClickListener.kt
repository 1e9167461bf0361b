/*
 * Handles clicks for two adapters and one link action, choosing by kind and casting target and
 * payload to match, so callers must pair them correctly. Kind 0 comes from a BettingAdapter bet
 * row: it rebuilds a BetTicket from the row's text views and opens a popup menu whose choices go
 * to BetMenuItemListener. Kind 1 comes from a NumberGridAdapter cell and toggles that number's
 * selection. Any other kind opens target as a URI from the LoteriaActivity given as payload.
 */
package adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupMenu

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold

import app.catalog.LotteryHelper

import kotlinx.serialization.json.internal.ErrorLogger

import app.services.AppLog

import model.BetNumber
import game.BetTicket

import strings.StringUtils

class ActionClickListener internal constructor(private val kind: Int, private val target: Any, private val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as BettingAdapter
                val activity = adapter.activity

                // Nothing is rebuilt or shown once the list screen is finishing.
                if(!activity.isFinishing){
                    val holder = payload as BetViewHolder
                    val bet = BetTicket()
                    // Integer.valueOf throws if the id text is not a whole number;
                    // onBindViewHolder fills it from the record id.
                    bet.id = Integer.valueOf(holder.idText.text.toString())
                    bet.setConcurso("${holder.gameNumberText.text}")

                    val playedNumbers = holder.playedText.text.toString()

                    val lottery = adapter.game
                    val max = LotteryHelper.getMaxNumber(lottery)

                    // onBindViewHolder shows the played numbers joined by "-", so splitting on "-"
                    // gives the tokens back, e.g. "05-12-33" gives ["05","12","33"].
                    val array = playedNumbers.split("-").toTypedArray()

                    // One unchecked BetNumber is made for each number from 1 to the game's max,
                    // and numbers above 99 are stored as 0 to match the grid's cell ids; with a
                    // max of 100 the list holds 1..99 and then 0.
                    bet.listNumbers = try {
                        val listNumbers = ArrayList<BetNumber>()
                        for (num in 1..max) {
                            val selectedNum = BetNumber()
                            selectedNum.number = if(num>99)0 else num

                            listNumbers.add(selectedNum)
                        }
                        listNumbers
                    } catch (ex: Exception) {
                        ErrorLogger.log("Error creating number list", ex, AppLog)
                        null
                    }

                    // Each numeric token checks the first entry with the same value, e.g. "05"
                    // becomes 5 and "00" becomes 0, the entry for 100; non-numeric tokens are
                    // skipped.
                    for (numStr in array) {
                        try {
                            if (StringUtils.isNumeric(numStr)) {
                                val num = numStr.toInt()
                                var i = 0
                                // If the list above came back null, the !! throws here and the
                                // handler below logs it once for each token.
                                val len = bet.listNumbers!!.size
                                while (i < len) {
                                    if (bet.listNumbers!!.get(i).number == num) {
                                        bet.listNumbers!!.get(i).isChecked = true
                                        break
                                    }
                                    i++
                                }
                            }
                        } catch (ex: Throwable) {
                            ErrorLogger.log("Erro na conversao do numero", ex, AppLog)
                        }
                    }

                    // These flags are set before the ticket is passed to BetMenuItemListener,
                    // which sends it as the MODEL_GAME extra.
                    bet.repetir = 0
                    bet.isEdit = true

                    val menu = PopupMenu(activity, view)
                    val inflater = menu.menuInflater
                    inflater.inflate(R.menu.menu_bet_item, menu.menu)
                    menu.setOnMenuItemClickListener(BetMenuItemListener(adapter,lottery,bet))
                    menu.show()
                }
            }
            1 -> {
                val view = target as LoteriaTextViewBold
                // The new state is the inverse of the cell's current one; setNumberSelected
                // restyles the cell and updates the set before isSelected is stored.
                var selected = !view.isSelected
                val adapter = payload as NumberGridAdapter
                adapter.setNumberSelected(view,selected)
                view.isSelected = selected
            }
            else -> {
                AppLog.logInfo("Opening Loterica PlayStore")
                // FLAG_ACTIVITY_NO_HISTORY keeps the opened screen out of the back stack; the
                // payload must be non-null or the !! below throws.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target as String?))
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                (payload as LoteriaActivity?)!!.startActivity(intent)
            }
        }
    }
}
