/*
 * Handles the bet row popup: both the update and duplicate items start BettingActivity with the
 * game and the ticket as MODEL_GAME. Update also sets IS_UPDATE to true, and duplicate adds the
 * adapter's gameId as the contest number.
 */
package adapter

import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

import lottery.LotteryGame

import app.core.IntentExtras

import game.BetTicket

class BetMenuItemListener internal constructor(private val adapter: BettingAdapter, private val game: LotteryGame, private val ticket: BetTicket?) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_bet_update -> {
                val updPlayIntent = Intent(adapter.context, BettingActivity::class.java)
                IntentExtras.putGame(updPlayIntent,game)
                updPlayIntent.putExtra("MODEL_GAME", ticket)
                updPlayIntent.putExtra("IS_UPDATE", true)
                adapter.context.startActivity(updPlayIntent)
            }
            R.id.action_bet_duplicate -> {
                val dupPlayIntent = Intent(adapter.context, BettingActivity::class.java)
                IntentExtras.putGame(dupPlayIntent,game)
                dupPlayIntent.putExtra("MODEL_GAME", ticket)
                IntentExtras.putContestNumber(dupPlayIntent,adapter.gameId)
                adapter.context.startActivity(dupPlayIntent)
            }
        }
        // Every item, including ids not matched above, is reported as handled.
        return true
    }
}
