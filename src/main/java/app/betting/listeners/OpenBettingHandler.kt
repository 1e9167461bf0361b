/*
 * Opens BettingActivity for a stored bet, putting the bet id in the contest-number extra and
 * passing the list activity's game.
 */
package app.betting.listeners

import android.content.Intent
import app.core.IntentExtras

import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity

class OpenBettingHandler(val activity: BettingListActivity, val bettingId: Long) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        activity.apply {
            startActivity(
                Intent(this, BettingActivity::class.java).also { intent ->
                    IntentExtras.putContestNumber(intent, bettingId)
                    // The list activity's game must be set, or the non-null assertion throws.
                    IntentExtras.putGame(intent, game!!)
                })
        }
    }
}
