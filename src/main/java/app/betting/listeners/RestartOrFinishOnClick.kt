/*
 * Dialog click handler that either restarts the betting screen with the same contest number and
 * game type (action 0) or just closes it (any other action).
 */
package app.betting.listeners

import android.content.DialogInterface
import android.content.Intent
import app.core.IntentExtras

import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

class RestartOrFinishOnClick(val activity: BettingActivity, val action: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> Intent(activity, BettingActivity::class.java).apply {
                IntentExtras.putContestNumber(this, activity.lastContestNumber)
                IntentExtras.putGame(this, activity.gameType!!)
            }.also {
                activity.apply {
                    startActivity(it)
                    // Turning off the transition and finishing right after the start makes the
                    // restart look like an in-place refresh; gameType must be non-null.
                    overridePendingTransition(0, 0)
                    finish()
                }
            }
            else -> {
                activity.finish()
            }
        }
    }
}
