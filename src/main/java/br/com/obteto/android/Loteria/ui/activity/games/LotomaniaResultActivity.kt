/*
 * Fills the Lotomania result screen with the shared base binders, and binds a second winners table
 * from winners2 inline. The code for that second table repeats LotogolResultActivity.bindWinners:
 * a highlighted row per state with the summed quantity of its cities, then one row per city.
 * bindDozens spreads the sorted numbers over four rows of five. The total collection is bound
 * last, after both winners tables.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import android.util.TypedValue
import android.view.Gravity
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.game.listeners.GameResultActivity
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold
import app.font.FontLoader
import app.gamedata.GameData
import lottery.LotteryGame
import format.CurrencyFormat
import proto.util.GameUtils
import views.hide
import views.show

class LotomaniaResultActivity : GameResultActivity() {
    override val game          = LotteryGame.LOTOMANIA
    override val contentLayout = R.layout.activity_game_lotomania_result

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        // Missing data or a contest that isCurrentContest rejects leaves every view unchanged.
        if (game == null || !isCurrentContest(game.id)) return
        bindCaixaMessage(game)
        bindHeader(game)
        bindDozens(game)
        bindStatus(game)
        bindPremiumEstimated(game)
        bindPremiumAccumulated(game)
        bindPrizes(game)
        bindWinners(game)
        // The second winners table only appears for contest 1 or later with a non-empty winners2
        // list; a missing contest number counts as 0.
        val table = findViewById<TableLayout>(R.id.layout_winners2)
        if ((game.contest ?: 0L) >= 1 && game.winners2 != null)
            if (game.winners2?.isNotEmpty() == true) table.show() else table.hide()
        else table.hide()
        // Rows from a previous bind are removed before new ones are added, whether or not the
        // table is visible.
        clearPrizeRows(table)
        // The activity is captured because this inside the apply blocks refers to the text view
        // being configured.
        val context = this@LotomaniaResultActivity

        // One highlighted row per state with its total, followed by a row per city
        game.winners2?.forEach { winner ->
            val total = winner.cities?.sumOf { it.quantity?.toInt() ?: 0 } ?: 0
            // Summing treats a missing city quantity as 0 and a missing city list as 0 winners.
            // For example, cities with 1 and 4 give a state total of "5".
            layoutInflater.inflate(R.layout.detail_prize_row, null).also { row ->
                row.setBackgroundColor(ContextCompat.getColor(context, R.color.background_row_even))
                row.findViewById<AppCompatTextView>(R.id.text_state).apply {
                    text = winner.state; typeface = FontLoader.load(context, R.font.poppins_medium)
                }
                row.findViewById<AppCompatTextView>(R.id.text_amount).apply {
                    text = total.toString(); typeface = FontLoader.load(context, R.font.poppins_medium)
                }
                table.addView(row)
            }

            winner.cities?.forEach { city ->
                findViewById<TableLayout>(R.id.layout_winners2).let { layout ->
                    layoutInflater.inflate(R.layout.detail_prize_row, null).also { row ->
                        row.findViewById<AppCompatTextView>(R.id.text_state).apply { text = city.name }
                        // Each city row gets its quantity through CurrencyFormat. A null quantity
                        // leaves the amount text null, while the city name is still shown.
                        row.findViewById<AppCompatTextView>(R.id.text_amount).apply { text = city.quantity?.let { CurrencyFormat.format(it) } }
                        layout.addView(row)
                    }
                }
            }
        }
        // Runs after the inline winners2 block, so the collection section is filled in last.
        bindTotalCollection(game)
    }

    /**
     * Uses the Lotofácil layout with a fourth row. Indexes 0–4, 5–9 and 10–14 fill the first three
     * rows, and every index from 15 onward goes to the fourth, so a 20-number draw gives four rows
     * of five.
     */
    override fun bindDozens(game: GameData) {
        val ll1 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_1)
        val ll2 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_2)
        val ll3 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_3)
        val ll4 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_4)
        // All four rows are emptied before dozens1 is checked, so hidden rows never keep numbers
        // from an earlier bind.
        ll1.removeAllViews(); ll2.removeAllViews(); ll3.removeAllViews(); ll4.removeAllViews()
        if (game.dozens1 == null) {
            listOf(ll1, ll2, ll3, ll4).forEach { it.hide() }
            return
        }
        listOf(ll1, ll2, ll3, ll4).forEach { it.show() }

        // 4 dp in pixels.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        // One LayoutParams with a 4 dp margin on every side and weight 1 is shared by all number
        // views, which spreads them evenly across each row.
        val lp = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin); weight = 1f
        }
        val textColor = ContextCompat.getColor(this, R.color.text_primary)
        val padding   = margin * 2

        // Five dozens per row
        GameUtils.sortedDozens(game)?.forEachIndexed { i, dozen ->
            LoteriaTextViewBold(this).apply {
                text = dozen.dozen; setTextColor(textColor)
                setBackgroundResource(R.drawable.stroke_faded_green)
                gravity = Gravity.CENTER; setPaddingRelative(padding, padding, padding, padding)
                tintBackground(this)
            }.also { v ->
                when { i < 5 -> ll1.addView(v, lp); i < 10 -> ll2.addView(v, lp); i < 15 -> ll3.addView(v, lp); else -> ll4.addView(v, lp) }
            }
        }
    }
}
