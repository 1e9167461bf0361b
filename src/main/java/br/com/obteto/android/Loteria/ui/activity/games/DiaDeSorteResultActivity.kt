/*
 * Shows one Dia de Sorte contest result on the shared game-result screen. bindContent ignores null
 * data and any contest that is not the current one, then calls the inherited binders in a fixed
 * order. Its own additions are a lucky-month row, whose text is the Portuguese month name for the
 * numeric month id, and the removal of the accumulated-extra container.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import lottery.LotteryGame
import app.game.listeners.GameResultActivity
import app.gamedata.GameData
import androidx.appcompat.widget.LinearLayoutCompat
import android.widget.TextView
import android.view.View
import br.com.obteto.android.Loteria.R
import model.LuckyMonth
import app.services.AppLog
import kotlinx.serialization.json.internal.ErrorLogger
import views.hide
import views.show
import java.text.DateFormatSymbols
import java.util.Locale

class DiaDeSorteResultActivity : GameResultActivity() {
    override val game = LotteryGame.DIA_DE_SORTE
    override val contentLayout = R.layout.activity_game_results3

    /**
     * For this game the accumulated-extra block is always hidden, whatever the data holds.
     */
    override fun bindAccumulatedExtra(game: GameData) {
        findViewById<View>(R.id.game_results_content_prize_15_days_container).hide()
    }

    override fun bindContent(gameProperty: LotteryGame, dados: GameData?) {
        if (dados == null) return
        // Data for any contest other than the current one is dropped, so a late response cannot
        // overwrite the screen.
        if (!isCurrentContest(dados.id)) return
        bindCaixaMessage(dados)
        bindHeader(dados)

        val viewMonth = findViewById<LinearLayoutCompat>(R.id.resultado_mes)

        // The resolved name is only used to decide whether to show the row; the displayed text is
        // built separately from the id.
        val currentMonth = LuckyMonth.helper.getLuckyMonth(dados.luckyMonthId)?.name

        if ( dados.contest != null && currentMonth != null ) {
            viewMonth.show()
            val content = findViewById<TextView>(R.id.resultado_mes_content)

            // If the id does not parse as a number, toIntOrNull gives null and the raw id is shown
            // unchanged.
            var value = dados.luckyMonthId.toString()
            runCatching {
                value.toIntOrNull()?.let {
                    // Month ids are 1-based: id 3 reads index 2 of the Portuguese month names, for
                    // example "março" becomes "Março". A number outside 1..12 throws, is logged,
                    // and leaves the raw id as the text.
                    value = DateFormatSymbols(Locale("pt", "BR")).months[it-1].replaceFirstChar { char ->
                        if (char.isLowerCase()) char.titlecase(Locale.getDefault())
                        else char.toString()
                    }
                }
            }.onFailure {
                ErrorLogger.log("Erro ao converter mes", it, AppLog)
            }

            content.text = value
        } else {
            viewMonth.hide()
        }

        bindDozens(dados)
        bindPremiumEstimated(dados)
        bindPremiumAccumulated(dados)
        bindAccumulatedExtra(dados)
        bindPrizes(dados)
        bindWinners(dados)
        bindTotalCollection(dados)
        // Status is bound only for contests above zero; a missing contest counts as 0.
        if ((dados.contest ?: 0L) > 0L) {
            bindStatus(dados)
        }
    }
}
