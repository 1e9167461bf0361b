/*
 * Receives the drawn numbers loaded for one contest of a game and scores every bet stored for that
 * contest. For each bet it counts how many of its semicolon-separated played numbers were drawn.
 * It writes the result string and hit count back through BettingDatabase and posts the bet to the
 * BettingSynchronizer's handler when one is set. Kind 0 writes the first result fields and also
 * updates the shared changedGames and pendingContests, so a game-finished message goes out after
 * its last pending contest. Any other kind writes only resultNumbers2 and hits2.
 */
package app.ads

import android.os.Bundle
import android.os.Message
import app.bets.BettingDatabase
import app.services.AppLog
import app.model.Dozens
import lottery.LotteryGame
import model.BetRecord
import strings.StringUtils

class BettingUpdater(
    private val synchronizer: BettingSynchronizer,
    private val kind: Int,
) : Function3<LotteryGame, Long, List<Dozens>, Unit> {
    override fun invoke(
        lotteryGame: LotteryGame,
        contest: Long,
        dozens: List<Dozens>,
    ) {
        // ContestSyncFunction creates this non-zero kind only for DUPLA_SENA, alongside a kind 0
        // updater over the same contests.
        if (kind != 0) {
            AppLog.logInfo("updateBetting2: inicio")
            val bettingDatabase = BettingDatabase(synchronizer.context, 1)
            val bets = bettingDatabase.getBetsByContest(lotteryGame.codigo.id, contest.toInt())

            // The values stay Int?, so a played number can only match a dozen that parsed to a
            // number.
            val drawnNumbers = dozens.map { it.dozen?.toInt() }
            var resultNumbers = ""
            // Appends each number followed by a semicolon, e.g. drawn 5, 12, 30 builds 5;12;30; in
            // that order.
            for (n in drawnNumbers) {
                resultNumbers = resultNumbers + n + ";"
            }

            if (!resultNumbers.isEmpty()) {
                resultNumbers.removeSuffix(";")
            }

            if (bets != null) {
                for (item in bets) {
                    var hits = 0

                    val played = item
                        .playedNumbers
                        ?.let {
                            it.split(";")
                        }
                    if (played != null) {
                        // Entries that isNumeric rejects never count. E.g. played 01;05;12 against
                        // drawn 5, 12, 30: 01 parses to 1 and misses, while 5 and 12 hit, so hits
                        // is 2.
                        for (number in played) {
                            if (StringUtils.isNumeric(number.toString()) && drawnNumbers
                                    .contains(
                                        number.toInt()
                                    )
                            ) {
                                hits++
                            }
                        }
                    }

                    item.resultNumbers2 = resultNumbers
                    // With no dozens the count stays blank instead of 0, so blank means no draw
                    // numbers and 0 means a draw with no matches.
                    item.hits2 = if (drawnNumbers.isNotEmpty())
                        hits.toString()
                    else
                        ""

                    bettingDatabase.updateHits(item)
                    // The message carries upd false, marking the bet as checked, unlike the upd
                    // true message ContestSyncFunction sends before the check.
                    if (synchronizer.handler != null) {
                        val message = Message()
                        message.what = 1
                        val data = Bundle()
                        BetRecord.putBet(data, item)
                        data.putBoolean("upd", false)
                        data.putString("hits", item.hits)

                        message.setData(data)
                        synchronizer.handler!!.sendMessage(message)
                    }
                }
            }


            return
        } else {
            AppLog.logInfo("updateBetting: inicio")
            val bettingDatabase = BettingDatabase(synchronizer.context, 1)
            val bets = bettingDatabase.getBetsByContest(lotteryGame.codigo.id, contest.toInt())

            val drawnNumbers = dozens.map { it.dozen?.toInt() }
            var resultNumbers = ""
            for (n in drawnNumbers) {
                resultNumbers = resultNumbers + n + ";"
            }

            if (!resultNumbers.isEmpty()) {
                resultNumbers.removeSuffix(";")
            }

            // changedGames is shared with the synchronizer, so a game marked here by one contest's
            // call stays marked for later calls of the same run.
            val changedGames = synchronizer.changedGames
            val handler = synchronizer.handler
            if (bets != null) {
                for (bet in bets) {
                    var resultMatches = 0
                    val split = bet.playedNumbers?.let {
                        it.split(";")
                    }

                    if (split != null) {
                        for (value in split) {
                            if (StringUtils.isNumeric(value) && drawnNumbers.contains(value.toInt())) {
                                ++resultMatches
                            }
                        }
                    }

                    bet.resultNumbers = resultNumbers
                    bet.hits = if (drawnNumbers.isNotEmpty()) resultMatches.toString() else ""
                    bettingDatabase.updateHits(bet)
                    if (handler != null) {
                        val message = Message()
                        message.what = 1
                        val data = Bundle()
                        BetRecord.putBet(data, bet)
                        data.putLong("contest", contest)
                        data.putInt("game", lotteryGame.codigo.id)
                        data.putBoolean("upd", false)
                        data.putString("hits", bet.hits)
                        message.setData(data)
                        handler.sendMessage(message)
                        // A game counts as changed only when a handler is set and the draw had
                        // numbers; the finish message below depends on this mark.
                        if (dozens.isNotEmpty()) {
                            changedGames.add(lotteryGame)
                        }
                    }
                }
            }

            // Once no contest of the game is pending, report the game as finished
            if (handler != null) {
                val pendingContests = synchronizer.pendingContests
                // Example: with pending [10, 11], the call for contest 10 stores [11], and the
                // later call for 11 leaves nothing, which leads to the finish check.
                val contests = pendingContests[lotteryGame]
                if (contests != null && contests.isNotEmpty()) {
                    val remaining = ArrayList<Long>()
                    remaining.addAll(contests)
                    // The list has one entry per bet, so a contest bet on twice appears twice and
                    // each call removes just one occurrence.
                    remaining.remove(contest)
                    if (remaining.isEmpty()) {
                        // The finish message (what 2) carries the game id and this contest, and is
                        // sent only if some bet of the game got draw numbers.
                        if (changedGames.contains(lotteryGame)) {
                            val message = Message()
                            message.what = 2
                            val data = Bundle()
                            data.putInt("game", lotteryGame.codigo.id)
                            data.putLong("contest", contest)
                            message.setData(data)
                            handler.sendMessage(message)
                        }
                    } else {
                        pendingContests[lotteryGame] = remaining
                    }
                }
            }
        }
    }
}
