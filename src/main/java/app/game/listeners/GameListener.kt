/*
 * Receives the outcome of loading a game's short data for LoteriaActivity. The first argument is
 * always treated as the LotteryGame. Actions 0 and 2 behave the same: the second argument is cast
 * to ShortDataLocal and passed with the game to loadGameScreen. Every other action, including 1,
 * casts the second argument to Exception and sends a "LoteriaActivity_onStart" analytics event
 * carrying the activity's useShortGameData and useListenerPerGame flags and Error set to true.
 */
package app.game.listeners

import analytics.AnalyticsEvent
import lottery.LotteryGame
import app.lottery.ShortDataLocal
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity

/**
 * Listener de carregamento de dados curtos.
 *
 * @param action 0 e 2 = onSuccess, outros = onError
 */
class GameListener(
    @JvmField val activity: LoteriaActivity,
    @JvmField val action: Int
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?, v2: Any?): Any? {
        // A null or non-LotteryGame first argument makes this cast throw, whatever the action code
        // is.
        val game = v as LotteryGame
        return when (action) {
            0 -> {
                val detail = v2 as ShortDataLocal
                activity.loadGameScreen(game, detail)
                Unit
            }
            1 -> {
                val error = v2 as Exception
                val event = AnalyticsEvent(activity, 10)
                event.addParam("useShortGamaData", activity.useShortGameData)
                event.addParam("useListenerPerGame", activity.useListenerPerGame)
                event.addParam("Error", true)
                event.send("LoteriaActivity_onStart")
                Unit
            }
            2 -> {
                val detail = v2 as ShortDataLocal
                activity.loadGameScreen(game, detail)
                Unit
            }
            else -> {
                val error = v2 as Exception
                val event = AnalyticsEvent(activity, 10)
                event.addParam("useShortGamaData", activity.useShortGameData)
                event.addParam("useListenerPerGame", activity.useListenerPerGame)
                event.addParam("Error", true)
                event.send("LoteriaActivity_onStart")
                Unit
            }
        }
    }
}
