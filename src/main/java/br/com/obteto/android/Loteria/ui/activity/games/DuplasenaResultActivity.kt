/*
 * Shows one Dupla Sena contest result, which has two draws, on the shared game-result screen.
 * bindContent rebuilds each draw's grid of number balls, shows or hides the special-date
 * accumulated row, fills two prize tables and a table of second-draw winners grouped by state,
 * then ends with the total collection. Every container is cleared before it is refilled, so
 * binding the same activity again does not duplicate rows. Null data or a contest other than the
 * current one makes it return before any view changes.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import lottery.LotteryGame
import format.ContestFormatter
import app.game.listeners.GameResultActivity
import app.gamedata.GameData
import app.font.FontLoader
import android.util.TypedValue
import android.view.Gravity
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold
import proto.util.GameUtils
import format.CurrencyFormat
import views.hide
import views.show

class DuplasenaResultActivity : GameResultActivity() {
    override val game = LotteryGame.DUPLA_SENA
    override val contentLayout: Int = R.layout.activity_game_results4

    override fun bindContent(gameProperty: LotteryGame, dados: GameData?) {
        if (dados == null) return
        if (!isCurrentContest(dados.id)) return
        bindCaixaMessage(dados)
        bindHeader(dados)

        // Grid 1 (cálculo de 4dp convertido para pixel)
        val dpValue = 4f
        val displayMetrics = resources.displayMetrics
        // Converts 4dp to whole pixels for the current density; at a density of 2.0 the margin is
        // 8px and the padding 16px.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  dpValue, displayMetrics).toInt()
        val padding = margin*2
        // One LayoutParams instance is reused for every ball in both grids; weight 1 splits each
        // row's width equally among its balls.
        val layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(margin, margin, margin, margin)
            weight = 1f
        }
        val textColor = ContextCompat.getColor(this, R.color.duplasena_result)

        // Cria a Grid 1
        findViewById<LinearLayoutCompat>(R.id.grid1).apply {
            removeAllViews()
            // Inside this block `it` is the title view and the bare hide/show calls act on the
            // grid, so the grid and its title are shown or hidden together.
            this@DuplasenaResultActivity.findViewById<LoteriaTextViewBold>(R.id.grid1_dozens_title).also {
                when {
                    dados.dozens1 == null -> {
                        hide()
                        it.hide()
                    }
                    else -> {
                        show()
                        it.show()

                        // The first draw's balls come from GameUtils.sortedDozens, while the
                        // second grid uses dozens2 in the order received; a null result adds no
                        // balls, and blank or null dozen strings are skipped.
                        GameUtils.sortedDozens(dados)?.forEach {
                            if (!it.dozen.isNullOrEmpty()) {
                                LoteriaTextViewBold(this@DuplasenaResultActivity).apply {
                                    text = it.dozen
                                    setTextColor(textColor)
                                    setBackgroundResource(R.drawable.dozen_circle)
                                    gravity = Gravity.CENTER
                                    setPaddingRelative(padding, padding, padding, padding)
                                    tintBackground(this)
                                }.also { textView ->
                                    this.addView(textView, layoutParams)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Grid 2
        findViewById<LinearLayoutCompat>(R.id.grid2).apply {
            removeAllViews()
            this@DuplasenaResultActivity.findViewById<LoteriaTextViewBold>(R.id.grid2_dozens_title).also {
                when {
                    dados.dozens2 == null -> {
                        hide()
                        it.hide()
                    }
                    else -> {
                        show()
                        it.show()

                        (dados.dozens2 ?: emptyList()).forEach {
                            if (!it.dozen.isNullOrEmpty()) {
                                LoteriaTextViewBold(this@DuplasenaResultActivity).apply {
                                    text = it.dozen
                                    setTextColor(textColor)
                                    setBackgroundResource(R.drawable.dozen_circle)
                                    gravity = Gravity.CENTER
                                    setPaddingRelative(padding, padding, padding, padding)
                                    tintBackground(this)
                                }.also {
                                    this.addView(it, layoutParams)
                                }
                            }
                        }
                    }
                }
            }
        }

        bindStatus(dados)

        bindPremiumEstimated(dados)
        bindPremiumAccumulated(dados)

        findViewById<LinearLayoutCompat>(R.id.layout_game_results_content_prize_15_days).also {
            when {
                // The special-date row is shown only when an accumulated amount is present for it.
                dados.accumulatedSpecialDate?.premiumAccumulated != null -> {
                    it.show()
                    val name = findViewById<TextView?>(R.id.game_results_content_prize_15_days_name)
                    if (name != null) {
                        val specialDateName =
                            if (dados.accumulatedSpecialDate?.let { specialDate -> GameUtils.specialDate(specialDate) } == null) {
                                dados.accumulatedSpecialDate?.specialDateName
                            } else {
                                dados.accumulatedSpecialDate?.let { specialDate -> GameUtils.specialDateName(specialDate) }
                            }
                        name.text = "${getString(R.string.acumulado_dupla)} $specialDateName"
                    }
                    val value = findViewById<AppCompatTextView?>(R.id.game_results_content_prize_15_days_value)
                    value?.text = dados.accumulatedSpecialDate?.premiumAccumulated?.let {
                        // The accumulated amount is formatted together with the contest's game
                        // date.
                        ContestFormatter.formatAccumulated(it, dados.gameDate)
                    }
                }
                else -> {
                    it.hide()
                }
            }
        }

        val prizes1 = findViewById<TableLayout>(R.id.prizes)
        val prizes2 = findViewById<TableLayout>(R.id.prizes2)

        when {
            // Each prize table is visible only when its list is non-null and non-empty.
            dados.prizes == null || dados.prizes?.isEmpty() == true -> {
                prizes1.hide()
            }
            else -> {
                prizes1.show()
            }
        }

        when {
            dados.prizes2 == null || dados.prizes2?.isEmpty() == true -> {
                prizes2.hide()
            }
            else -> {
                prizes2.show()
            }
        }

        // Old rows are cleared before new ones are added; rows are added even to a table that was
        // hidden above.
        clearPrizeRows(prizes1)
        clearPrizeRows(prizes2)

        addPrizeRows(dados, dados.prizes, prizes1)
        addPrizeRows(dados, dados.prizes2, prizes2)

        bindWinners(dados)

        findViewById<TableLayout>(R.id.table_game_results_content_winner_cities).also {
            when {
                // Winner cities stay hidden for contests below 1 and when there are no second-draw
                // winners; a missing contest counts as 0.
                (dados.contest ?: 0L) < 1 || dados.winners2 == null || dados.winners2?.isEmpty() == true -> {
                    it.hide()
                }
                else -> {
                    it.show()
                }
            }
        }.also {
            clearPrizeRows(it)
        }

        (dados.winners2 ?: emptyList()).forEach { item ->
            val sum = item.cities?.sumOf { city -> city.quantity?.toInt() ?: 0 } ?: 0

            val layoutState = layoutInflater.inflate(R.layout.item_info_two_column_more_space_html, null)
            layoutState.setBackgroundColor(ContextCompat.getColor(this, R.color.lightGray))

            val state = layoutState.findViewById<TextView>(R.id.table_row_item_info_label)
            state.text = item.state
            // Only the state header row is set to the biko font; city rows keep the font from
            // their layout.
            state.typeface = FontLoader.load(this, R.font.biko)

            val countAll = layoutState.findViewById<TextView>(R.id.table_row_item_info_value)
            countAll.text = sum.toString()
            countAll.typeface = FontLoader.load(this, R.font.biko)

            this.findViewById<TableLayout>(R.id.table_game_results_content_winner_cities).addView(layoutState)

            item.cities?.forEach { city ->
                val winnerCities = this.findViewById<TableLayout>(R.id.table_game_results_content_winner_cities)
                val layoutCity = layoutInflater.inflate(R.layout.item_info_two_column_more_space_html, null)

                layoutCity.findViewById<TextView>(R.id.table_row_item_info_label).also {
                    it.text = city.name
                }

                layoutCity.findViewById<TextView>(R.id.table_row_item_info_value).also {
                    // A city whose quantity is null gets empty value text.
                    it.text = city.quantity?.let { q -> CurrencyFormat.format(q) }
                }

                winnerCities.addView(layoutCity)
            }
        }

        bindTotalCollection(dados)
    }
}
