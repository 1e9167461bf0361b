package screens

import android.view.View
import app.services.AppLog
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import lottery.LotteryGame

/**
 * Finishes a main-screen tile once its texts are set: the tile shows it has data and can be
 * opened.
 */
class GameScreenUpdater(private val activity: LoteriaActivity) {
    fun update(game: LotteryGame) {
        // A layout without this game's tile leaves nothing to finish.
        val tile = activity.findViewById<View>(game.viewId) ?: return
        // Enabled and fully opaque marks the tile as loaded and clickable.
        tile.isEnabled = true
        tile.alpha = 1f
        AppLog.logDebug("[${game.codigo.displayName}] tile atualizado")
    }
}
