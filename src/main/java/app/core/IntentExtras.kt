package app.core

import android.content.Intent
import android.os.Build
import lottery.LotteryGame

/**
 * The extras a screen is opened with: the game (LOTTERY_GAME, Serializable) and the last contest
 * number (LAST_CONTEST_NUMBER, long).
 */
object IntentExtras {
    const val GAME = "LOTTERY_GAME"
    const val LAST_CONTEST_NUMBER = "LAST_CONTEST_NUMBER"

    @JvmStatic
    fun putContestNumber(intent: Intent, contest: Long?) {
        // A null contest leaves the extra absent, and getContestNumber then returns -1.
        if (contest != null) intent.putExtra(LAST_CONTEST_NUMBER, contest)
    }

    @JvmStatic
    fun putGame(intent: Intent, game: LotteryGame) {
        intent.putExtra(GAME, game)
    }

    @JvmStatic
    fun getContestNumber(intent: Intent): Long = intent.getLongExtra(LAST_CONTEST_NUMBER, -1)

    @JvmStatic
    fun getLotteryGame(intent: Intent): LotteryGame? =
        if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(GAME, LotteryGame::class.java)
        else intent.getSerializableExtra(GAME) as? LotteryGame
}

/** The game the screen was opened with (IntentExtras.putGame). */
fun Intent.getLotteryGame(): LotteryGame? = IntentExtras.getLotteryGame(this)
