/*
 * Error handler for a result fetch. Kind 0 logs an exception and any other kind logs an info line,
 * each with the game id from the constructor rather than the call's arguments.
 */
package app.ads

import lottery.LotteryGame
import app.services.AppLog

class ResultErrorLogger(
    val game: LotteryGame,
    val kind: Int,
) : Function2<LotteryGame, Exception, Unit> {
    override fun invoke(gameProperty: LotteryGame, exception: Exception) {
        when (kind) {
            0 -> AppLog.logException(Exception("[Notif]Error getting result gameid[" + game.codigo.id + "]"))
            else -> AppLog.logInfo("[NotifWorker]Error getting result gameid[" + game.codigo.id + "]")
        }
    }
}
