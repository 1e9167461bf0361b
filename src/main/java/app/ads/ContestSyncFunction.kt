/*
 * Serves as the callback handed to DrawLoader, and the kind fixed by the constructor decides what
 * it does with the game and loaded object. For kind 0 it picks the bets to check once a draw
 * loads. It sends the synchronizer's handler a message per bet, records their contest numbers in
 * pendingContests and starts a DrawLoader with a kind 0 BettingUpdater over those contests. For
 * DUPLA_SENA it adds a second loader with a kind 1 updater. Kind 4 reopens the GameResultActivity
 * with a loaded result, or shows an error toast when none arrived.
 */
package app.ads

import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Message
import android.widget.Toast
import analytics.AnalyticsEvent
import model.BetRecord
import app.bets.BettingDatabase
import app.services.AppLog
import app.game.listeners.GameResultActivity
import app.gamedata.GameData
import lottery.LotteryGame
import ui.ButtonBinder
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import lottery.data.DrawLoader
import lottery.data.GameCollection
import lottery.game.LotteryDraw

/**
 * Kind picks the behaviour: 0 syncs bets for a loaded draw, 1 does nothing, 4 opens a loaded
 * result.
 */
class ContestSyncFunction private constructor(
    private val receiver: Any,
    private val kind: Int,
) : Function2<Any?, Any?, Any> {

    /**
     * BettingSynchronizer uses kind 0 for the loaded-draw callback and kind 1 for the error
     * callback.
     */
    constructor(synchronizer: BettingSynchronizer, kind: Int) : this(synchronizer as Any, kind)

    /**
     * Fixes kind 4, which the else branch of invoke handles.
     */
    constructor(activity: GameResultActivity) : this(activity as Any, 4)

    /**
     * Both arguments arrive untyped and each branch casts them, so a receiver that does not fit
     * its kind fails with ClassCastException.
     */
    override fun invoke(gameObj: Any?, lotteryDrawObj: Any?): Any {
        when (kind) {
            0 -> {
                val lotteryGame = gameObj as LotteryGame
                val lotteryDraw = lotteryDrawObj as LotteryDraw?
                val synchronizer = receiver as BettingSynchronizer

                var cursor: Cursor? = null
                var openedDatabase: SQLiteDatabase? = null

                // Without a draw or contest number nothing is queried or sent, and pendingContests
                // gets no entry for this game.
                if (lotteryDraw != null && lotteryDraw.contest != null) {
                    AppLog.logInfo("Verificando jogo[" + lotteryGame.codigo.displayName + "]")

                    val bettingDatabase = BettingDatabase(synchronizer.context, 1)
                    bettingDatabase.getPendingBetTotal(
                        lotteryGame.codigo.id,
                        lotteryDraw.contest
                    )
                    val bets: ArrayList<BetRecord>

                    val duplaSena = LotteryGame.DUPLA_SENA
                    // updateAll takes every bet of the game. Otherwise DUPLA_SENA uses its own
                    // query below, and other games use getUncheckedBetsHits for this contest.
                    if (synchronizer.updateAll) {
                        bets =
                            bettingDatabase.getAllBets(lotteryGame.codigo.id)
                    } else {
                        if (lotteryGame === duplaSena) {
                            val contestNumber = lotteryDraw.contest!!.toLong()

                            val queryArgs = arrayOf(
                                duplaSena.codigo.id.toString(),
                                contestNumber.toString(),
                                "",
                                "",
                            )
                            val uncheckedBets = ArrayList<BetRecord>()

                            // Reading runs under a lock on the TblBetting literal. closeDatabase
                            // in finally closes the cursor and database even when reading fails,
                            // and bets read before a failure are kept.
                            synchronized("TblBetting") {
                                try {
                                    val provider = bettingDatabase.provider
                                    val database = provider.openReadable()
                                    openedDatabase = database

                                    // Picks DUPLA_SENA bets up to this contest, newest first,
                                    // where either hits or hits2 is null or equals its bound
                                    // argument, so a bet missing either result is picked.
                                    cursor =
                                        database.rawQuery(
                                            "SELECT  * FROM betting where gametype_id=? and gamenumber <= ? and ((hits is null or hits = ?) or (hits2 is null or hits2 = ?))  order by gamenumber desc;",
                                            queryArgs
                                        )
                                    // An empty result makes moveToFirst return false, leaving the
                                    // list empty.
                                    if (cursor!!.moveToFirst()) {
                                        do {
                                            val betRecordCursor =
                                                bettingDatabase.cursorToBetting(
                                                    duplaSena,
                                                    cursor!!
                                                )
                                            uncheckedBets.add(betRecordCursor)
                                        } while (cursor!!.moveToNext())
                                    }
                                } catch (e: Exception) {
                                    AppLog.logException(Exception("Error geting betting without hits", e))
                                } finally {
                                    bettingDatabase.closeDatabase(openedDatabase, cursor)
                                }

                                bets = uncheckedBets
                            }
                        } else {
                            val gameId = lotteryGame.codigo.id
                            val contestValue = lotteryDraw.contest!!.toLong()
                            bets = bettingDatabase.getUncheckedBetsHits(gameId, contestValue)
                        }
                    }

                    // One entry per bet, so a contest holding several bets is listed several
                    // times.
                    val contests = ArrayList<Long>()

                    val analyticsEvent = AnalyticsEvent(synchronizer.context, 10)
                    analyticsEvent.putString("Jogo", lotteryGame.codigo.displayName)
                    analyticsEvent.putBoolean("AtualizarTodos", synchronizer.updateAll)
                    analyticsEvent.putInt(bets.size, "QtdeApostas")
                    analyticsEvent.logEvent("synchronizeBets")

                    // Each bet is posted with upd true before its draw is loaded; BettingUpdater
                    // later posts it again with upd false.
                    for (bet in bets) {
                        contests.add(bet.gameNumber.toLong())
                        if (synchronizer.handler != null) {
                            val msg = Message()
                            msg.what = 1
                            val data = Bundle()
                            BetRecord.putBet(data, bet)
                            data.putBoolean("upd", true)
                            msg.setData(data)
                            synchronizer.handler!!.sendMessage(msg)
                        }
                    }

                    // pendingContests is only stored when a handler is set, since only the
                    // handler-driven finish check in BettingUpdater reads it.
                    if (!contests.isEmpty()) {
                        if (synchronizer.handler != null) {
                            val pendingContests = synchronizer.pendingContests
                            pendingContests.put(lotteryGame, contests)
                        }

                        val collection = GameCollection(0)
                        val updater = BettingUpdater(synchronizer, 0)
                        val application = collection.context as LoteriaApplication
                        AnalyticsEvent(application, 8).execute(DrawLoader(lotteryGame, contests, collection, updater, 0))

                        // DUPLA_SENA gets a second loader over the same contests, whose kind 1
                        // updater fills resultNumbers2 and hits2.
                        if (lotteryGame === duplaSena) {
                            val secondaryCollection = GameCollection(0)
                            val secondaryUpdater = BettingUpdater(synchronizer, 1)
                            val secondaryApplication = secondaryCollection.context as LoteriaApplication
                            AnalyticsEvent(secondaryApplication, 8).execute(DrawLoader(lotteryGame, contests, secondaryCollection, secondaryUpdater, 1))
                        }
                    } else {
                        AppLog.logInfo("contests is empty")
                    }
                }
                return Unit
            }
            // The error callback ignores both arguments.
            1 -> {
                return Unit
            }
            else -> {
                    val lotteryGame =
                            gameObj as LotteryGame

                    val lotteryDraw =
                            lotteryDrawObj as GameData?

                    val activity =
                            receiver as GameResultActivity

                if (lotteryDraw != null) {
                        // Restarts the same activity class with the result and both contest
                        // numbers, without history or transition animation, then finishes the
                        // current screen.
                        val intent = Intent(activity, activity.javaClass)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.putExtra("CONTEST_NUMBER", activity.currentContest)
                        intent.putExtra("LAST_CONTEST_NUMBER", activity.lastContestNumber)
                        intent.putExtra("GAME_RESULT", lotteryDraw)
                        activity.startActivity(intent)
                        activity.overridePendingTransition(0, 0)
                        activity.finish()
                    } else {
                        // A null result shows a short toast prefixed with the game's display name.
                        val message = lotteryGame.codigo.displayName + ": " + activity.getString(R.string.label_json_status_error)
                        ButtonBinder.showMessage(activity, message, Toast.LENGTH_SHORT)
                    }

                    return Unit
            }
        }
    }
}
