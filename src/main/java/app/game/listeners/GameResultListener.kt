/*
 * Receives the outcome of loading a contest result for GameResultActivity. On action 0, while the
 * activity is not finishing, it stores the result's contest as lastContestNumber, binds the data
 * to the screen and queues a widget update for the game. The contest search uses that stored
 * number as its upper bound. Any other action sends a "GameResultActivity_startListener" analytics
 * event with the useGameDataLast flag and Error set to true.
 */
package app.game.listeners

import analytics.AnalyticsEvent
import app.background.WidgetUpdater
import app.gamedata.GameData
import lottery.LotteryGame

/**
 * Listener de resultado de concurso.
 *
 * @param action 0 = onSuccess, outros = onError
 */
class GameResultListener(
    @JvmField val activity: GameResultActivity,
    @JvmField val action: Int
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?, v2: Any?): Any? {
        val game = v as LotteryGame
        return when (action) {
            0 -> {
                val gameData = v2 as GameData
                // A result that arrives after the activity has started finishing is dropped, so
                // lastContestNumber keeps its previous value.
                if (!activity.isFinishing) {
                    activity.lastContestNumber = gameData.contest
                    activity.bindGame(game, gameData)
                    WidgetUpdater(activity).enqueueWidget(game)
                }
                Unit
            }
            else -> {
                val error = v2 as Exception
                val event = AnalyticsEvent(activity, 10)
                event.addParam("useGameDataLast", activity.useGameDataLast)
                event.addParam("Error", true)
                event.send("GameResultActivity_startListener")
                Unit
            }
        }
    }
}
