package app.betting.listeners

import betting.adapters.BettingDispatchFunction
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

/**
 * Share of the bet screen after the sign-in check: both kinds go on to continueShareBet
 * (BettingDispatchFunction 16), kind 1 when a session is there, kind 0 when the sign-in failed.
 */
class BettingActivityAction(@JvmField val activity: BettingActivity, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind other than 1 passes false, as kind 0 does.
        BettingDispatchFunction(activity, 16).invoke(kind == 1)
    }
}
