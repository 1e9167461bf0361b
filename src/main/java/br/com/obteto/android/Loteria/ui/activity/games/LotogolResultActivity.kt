/*
 * Fills the Lotogol result screen, with the same early return and base binders as the other result
 * activities. It binds the accumulated amount inline from the top-level premiumAccumulated instead
 * of calling bindPremiumAccumulated. bindTotalCollection shows the collection amount only when one
 * is present. bindWinners rebuilds the winners table: for each state, a highlighted row with the
 * summed winner count, followed by one row per city.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import android.view.View
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.game.listeners.GameResultActivity
import br.com.obteto.android.Loteria.R
import app.font.FontLoader
import format.ContestFormatter
import app.gamedata.GameData
import lottery.LotteryGame
import format.CurrencyFormat
import views.hide
import views.show

class LotogolResultActivity : GameResultActivity() {
    override val game          = LotteryGame.LOTOGOL
    override val contentLayout = R.layout.activity_game_lotogol_result

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        if (game == null || !isCurrentContest(game.id)) return
        bindCaixaMessage(game)
        bindHeader(game)
        bindStatus(game)
        bindPremiumEstimated(game)

        val accLayout = findViewById<View>(R.id.layout_accumulated)
        // The amount goes through ContestFormatter.formatAmount together with the contest's
        // gameDate, as every amount on these screens does.
        if (game.premiumAccumulated != null) {
            accLayout.show()
            findViewById<AppCompatTextView>(R.id.text_amount_accumulated).text =
                game.premiumAccumulated?.let { ContestFormatter.formatAmount(it, game.gameDate) }
        } else accLayout.hide()

        bindTotalCollection(game)
        bindWinners(game)
        bindPrizes(game)
    }

    override fun bindTotalCollection(game: GameData) {
        val layout = findViewById<View>(R.id.layout_total_collection)
        // When the collection is null the layout is hidden and its text is left as it was.
        if (game.totalCollection == null) layout.hide()
        else {
            layout.show()
            findViewById<AppCompatTextView>(R.id.text_amount_collection).text =
                game.totalCollection?.let {
                    ContestFormatter.formatAmount(it, game.gameDate)
                }
        }
    }

    override fun bindWinners(game: GameData) {
        val table = findViewById<TableLayout>(R.id.layout_winners)
        // A missing contest number counts as 0. The table shows only for
        // contest 1 or later with a non-empty winner list.
        if ((game.contest ?: 0L) >= 1 && game.winners != null)
            if (game.winners?.isNotEmpty() == true) table.show() else table.hide()
        else table.hide()
        // Old rows are cleared before the rebuild. Rows are still added while the table is hidden,
        // for example when contest is 0 but winners is not empty.
        clearPrizeRows(table)
        // The activity is captured here because inside the apply blocks below, this refers to the
        // text view.
        val context = this@LotogolResultActivity

        // One highlighted row per state with its total, followed by a row per city
        game.winners?.forEach { winner ->
            val total = winner.cities?.sumOf { it.quantity?.toInt() ?: 0 } ?: 0
            // The state total adds city quantities as Ints and counts a missing quantity as 0. A
            // state whose cities have 3 and 2 winners shows 5, and a state with no city list shows
            // 0.
            layoutInflater.inflate(R.layout.detail_prize_row, null).also { row ->
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.background_row_even))
                row.findViewById<AppCompatTextView>(R.id.text_state).apply {
                    text       = winner.state
                    typeface   = FontLoader.load(context, R.font.poppins_medium)
                }
                row.findViewById<AppCompatTextView>(R.id.text_amount).apply {
                    text       = total.toString()
                    typeface   = FontLoader.load(context, R.font.poppins_medium)
                }
                table.addView(row)
            }

            winner.cities?.forEach { city ->
                findViewById<TableLayout>(R.id.layout_winners).let { layout ->
                    layoutInflater.inflate(R.layout.detail_prize_row, null).also { row ->
                        row.findViewById<AppCompatTextView>(R.id.text_state).apply { text = city.name }
                        // City rows format their quantity with CurrencyFormat, while the state row
                        // above prints the plain Int total.
                        row.findViewById<AppCompatTextView>(R.id.text_amount).apply { text = city.quantity?.let { CurrencyFormat.format(it) } }
                        layout.addView(row)
                    }
                }
            }
        }
    }
}
