/*
 * Starts a bet check for every non-null game it is given. It clears the state of the previous run
 * and passes a DrawLoader to an AnalyticsEvent for each game. A ContestSyncFunction of kind 0
 * handles a loaded draw, and one of kind 1 handles an error. The two collections below are filled
 * later by those callbacks.
 */
package app.ads

import android.content.Context
import android.os.Handler
import analytics.AnalyticsEvent
import app.services.AppLog
import lottery.LotteryGame
import br.com.obteto.android.Loteria.application.LoteriaApplication
import lottery.data.DrawLoader
import lottery.data.GameCollection

class BettingSynchronizer(
    val context: Context,
    val updateAll: Boolean,
    val handler: Handler?,
) {
    /**
     * Per game, holds one contest number per bet that still waits for its draw;
     * ContestSyncFunction stores it and BettingUpdater shrinks it.
     */
    val pendingContests: LinkedHashMap<LotteryGame, MutableList<Long>> = LinkedHashMap()
    val changedGames: LinkedHashSet<LotteryGame> = LinkedHashSet()

    fun synchronizeBets(vararg games: LotteryGame?) {
        AppLog.logInfo("Iniciando synchronizeBets")
        // Both collections are cleared before any loader starts, so entries from an earlier run
        // cannot count towards this one.
        changedGames.clear()
        this.pendingContests.clear()
        for (game in games) {
            if (game == null) {
                continue
            }
            val onDrawLoaded = ContestSyncFunction(this, 0)
            val collection = GameCollection(1)
            val onDrawError = ContestSyncFunction(this, 1)
            synchronized(collection) {
                val application = collection.context as LoteriaApplication
                AnalyticsEvent(application, 8).execute(DrawLoader(collection, game, onDrawLoaded, onDrawError, 2))
            }
        }
    }
}
