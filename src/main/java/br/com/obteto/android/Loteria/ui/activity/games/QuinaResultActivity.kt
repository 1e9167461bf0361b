/*
 * Fills the Quina result screen for one contest by calling the shared bind steps from
 * GameResultActivity in a fixed order. It adds one Quina-only section for the prize accumulated
 * toward a special-date contest. Every step reads from the same GameData instance.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import br.com.obteto.android.Loteria.R
import format.ContestFormatter
import proto.util.GameUtils
import lottery.LotteryGame
import app.gamedata.GameData
import app.game.listeners.GameResultActivity
import views.hide
import views.show

class QuinaResultActivity : GameResultActivity() {
    override val game = LotteryGame.QUINA
    override val contentLayout = R.layout.game_result_quina

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        // The whole screen is bound only when game is non-null and isCurrentContest accepts its
        // id. Otherwise the call returns without touching any view, so the views keep whatever
        // they last showed.
        if (game != null && isCurrentContest(game.id)) {
            bindCaixaMessage(game)
            bindHeader(game)
            bindDozens(game)
            bindStatus(game)
            bindPremiumEstimated(game)
            bindPremiumAccumulated(game)
            bindAccumulatedExtra(game)

            // Acumulado para o concurso especial
            val layoutAcumuladoQuina = findViewById<LinearLayoutCompat>(R.id.linearLayout_layout_acumulado_quina)
            val accumulatedSpecialDate = game.accumulatedSpecialDate
            val premiumAccumulated = accumulatedSpecialDate?.premiumAccumulated
            // The special-date section depends only on premiumAccumulated. When
            // accumulatedSpecialDate is null, or its premiumAccumulated is null, the layout is
            // hidden. When it is set, the label becomes the "acumulado" string, a space, and the
            // name GameUtils.specialDateName gives for that date. The value is formatted against
            // the contest's gameDate.
            if (premiumAccumulated != null) {
                layoutAcumuladoQuina.show()
                findViewById<AppCompatTextView>(R.id.appCompatTextView_label_estimativa_qa).text =
                    getString(R.string.text_acumulado) + " " + game.accumulatedSpecialDate?.let { GameUtils.specialDateName(it) }
                findViewById<AppCompatTextView>(R.id.appCompatTextView_value_estimativa_qa).text =
                    game.accumulatedSpecialDate?.premiumAccumulated?.let { ContestFormatter.formatAccumulatedValue(it, game.gameDate) }
            } else {
                layoutAcumuladoQuina.hide()
            }

            // Premiação QUINA
            bindPrizes(game)

            // Ganhadores
            bindWinners(game)

            bindTotalCollection(game)
        }
    }
}
