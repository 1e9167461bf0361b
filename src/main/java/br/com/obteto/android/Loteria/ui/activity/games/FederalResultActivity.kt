/*
 * Shows one Federal lottery contest result. bindContent binds the message, header, status and
 * winners, and calls no dozens or prize binders. The bindWinners override fills two tables from
 * the same data: prize rows in the global winners table, and one three-column row per
 * prizeExtraInfo entry that holds the range name, the reseller and the reseller's city.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import lottery.LotteryGame
import app.game.listeners.GameResultActivity
import app.gamedata.GameData
import android.widget.TableLayout
import android.widget.TextView
import br.com.obteto.android.Loteria.R
import app.rpc.ResellerFormatter
import views.hide
import views.show

class FederalResultActivity : GameResultActivity() {
    override val game = LotteryGame.FEDERAL
    override val contentLayout: Int = R.layout.activity_game_results5

    /**
     * Replaces the inherited winners binding, and bindContent calls it as its last step.
     */
    override fun bindWinners(game: GameData) {
        findViewById<TableLayout>(R.id.table_game_results_content_winner_global).also {
            when {
                // The winner table is hidden for contests below 1 or when there are no prizes; a
                // missing contest counts as 0.
                (game.contest ?: 0L) < 1 || game.prizes == null || game.prizes!!.isEmpty() -> {
                    it.hide()
                }
                else -> {
                    it.show()
                }
            }
        }.also {
            clearPrizeRows(it)
        }

        // Prize rows are added after the clear even when the table is hidden.
        addPrizeRows(game, game.prizes, findViewById(R.id.table_game_results_content_winner_global))

        findViewById<TableLayout>(R.id.table_game_results_content_prize_extra_info).also {
            when {
                (game.contest ?: 0L) < 1 || game.prizeExtraInfo == null || game.prizeExtraInfo!!.isEmpty() -> {
                    it.hide()
                }
                else -> {
                    it.show()
                }
            }
        }.also {
            clearPrizeRows(it)
        }

        (game.prizeExtraInfo ?: emptyList()).forEach {
            val rowLayout = R.layout.item_info_three_column
            val layout = layoutInflater.inflate(rowLayout, null)
            var cityLabel = layout.findViewById<TextView>(R.id.table_row_item_info_label_cidade)
            // The city text comes from ResellerFormatter and receives this activity's name plus
            // the contest number as a tag string.
            val resellerCity = ResellerFormatter.formatReseller(
                it.lotteryResellerCity,
                it.lotteryResellerState,
                it.cityId,
                this,
                "FederalResultActivity" + " contest: ${game.contest}",
                true
            )
            layout.findViewById<TextView>(R.id.table_row_item_info_label_range).text = it.rangeName
            layout.findViewById<TextView>(R.id.table_row_item_info_value).text = it.lotteryReseller
            cityLabel.text = resellerCity
            // Rows are appended in list order, so their order matches the prizeExtraInfo list.
            this.findViewById<TableLayout>(R.id.table_game_results_content_prize_extra_info).addView(layout)
        }
    }

    override fun bindContent(gameProperty: LotteryGame, dados: GameData?) {
        if (dados == null) return
        if (!isCurrentContest(dados.id)) return
        bindCaixaMessage(dados)
        bindHeader(dados)
        // Status is bound here for any current contest, including contest 0 or a missing one.
        bindStatus(dados)
        bindWinners(dados)
    }
}
