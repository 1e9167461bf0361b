/*
 * Fills the Mega-Sena result screen almost entirely from the base binders, in a fixed order:
 * message, header, numbers, status, estimated, accumulated and extra premiums, then prizes,
 * winners and collection. Only the special-date accumulation amount is bound inline, and it has no
 * override here.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.game.listeners.GameResultActivity
import br.com.obteto.android.Loteria.R
import format.ContestFormatter
import app.gamedata.GameData
import lottery.LotteryGame
import views.hide
import views.show

class MegasenaResultActivity : GameResultActivity() {
    override val game          = LotteryGame.MEGA_SENA
    override val contentLayout = R.layout.activity_game_megasena_result

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        if (game == null || !isCurrentContest(game.id)) return
        bindCaixaMessage(game)
        bindHeader(game)
        bindDozens(game)
        bindStatus(game)
        bindPremiumEstimated(game)
        bindPremiumAccumulated(game)
        bindAccumulatedExtra(game)

        val special = findViewById<LinearLayoutCompat>(R.id.layout_accumulated_special)
        // Only the amount is set here; unlike the Lotofácil screen, the label text is not changed
        // from code. The block is shown only when the special-date entry has an accumulated
        // premium.
        if (game.accumulatedSpecialDate?.premiumAccumulated != null) {
            special.show()
            findViewById<AppCompatTextView>(R.id.text_amount_special).text =
                game.accumulatedSpecialDate?.premiumAccumulated?.let {
                    ContestFormatter.formatAmount(it, game.gameDate)
                }
        } else special.hide()

        bindPrizes(game)
        bindWinners(game)
        bindTotalCollection(game)
    }
}
