/*
 * Runs bet synchronization off the main thread: each execution builds a BettingSynchronizer from
 * the stored context, force flag and optional handler, and hands it the given games, or every
 * LotteryGame value when none are passed.
 */
package app.sync

import app.ads.BettingSynchronizer
import lottery.LotteryGame
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import app.services.AppLog
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class BetSynchronizerTask(
    private val context: Context,
    private val forceSync: Boolean,
    private val handler: Handler?
) : AsyncTask<LotteryGame, Any?, Any?>() {

    init {
        LinkedHashMap<Any?, Any?>()
        LinkedHashSet<Any?>()
    }

    override fun doInBackground(vararg games: LotteryGame): Any {
        AppLog.logInfo("Iniciando BetSynchronizerTask.doInBckg")
        val synchronizer = BettingSynchronizer(context, forceSync, handler)
        if (games.isEmpty()) {
            // No games given: synchronize all of them
            val gamesToSync = LotteryGame.values()
            synchronizer.synchronizeBets(*gamesToSync)
        } else {
            synchronizer.synchronizeBets(*games)
        }
        // The result is always Unit, so the caller gets no sync outcome back from this task.
        return Unit
    }
}
