/*
 * Fills the Super Sete result screen. Its own code builds a row of column labels and a row of
 * drawn numbers, shows winners grouped by state and city, and replaces the status text for
 * negative contests. The two winner and status steps override the shared GameResultActivity
 * versions. bindContent runs the shared binds and then the local ones, with bindStatus last. A
 * missing contest number is read as 0 in each check.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import android.util.TypedValue
import android.view.Gravity
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold
import app.font.FontLoader
import format.CurrencyFormat
import lottery.LotteryGame
import app.gamedata.GameData
import app.game.listeners.GameResultActivity
import views.hide
import views.show

class SuperSeteResultActivity : GameResultActivity() {
    override val game = LotteryGame.SUPER_SETE
    override val contentLayout = R.layout.game_result_superseite

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        if (game != null && isCurrentContest(game.id)) {
            bindCaixaMessage(game)
            bindHeader(game)

            val tableLotteryBalls: LinearLayoutCompat = findViewById(R.id.tableLotteryBalls)
            val layoutColumns: LinearLayoutCompat = findViewById(R.id.linearLayout_columns)
            val layoutNumbers: LinearLayoutCompat = findViewById(R.id.linearLayout_numbers)

            // Both rows are emptied before the branch below. A later bind therefore never stacks
            // new views on old ones, and the rows are also empty when they end up hidden.
            layoutColumns.removeAllViews()
            layoutNumbers.removeAllViews()

            // Columns are drawn only for contest 1 or later with a column list; a missing
            // contest counts as 0.
            val needShowColumns = (game.contest ?: 0L) >= 1 && game.columns != null
            if (needShowColumns) {
                layoutColumns.show()
                layoutNumbers.show()
                tableLotteryBalls.show()

                // Turns 4dp into whole pixels for the current screen density. For example, at
                // density 2.0 this gives 8px. The same value serves as margins and padding below.
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f,
                    resources.displayMetrics
                ).toInt()

                // One params object is shared by every number view. WRAP_CONTENT width with weight
                // 1 splits any spare row width evenly among the numbers, and each number gets the
                // margin on all four sides.
                val params = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(margin, margin, margin, margin)
                    weight = 1f
                }

                // Column labels get only a top margin and no side margins. With equal weight they
                // line up in the same number of slots as the numbers row.
                val paramsColumns = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, margin, 0, 0)
                    weight = 1f
                }

                // Obter cores do background das colunas e da fonte
                val backgroundColor = ContextCompat.getColor(this, R.color.green_zamp)
                val fontColor = ContextCompat.getColor(this, R.color.white)

                // Each entry adds exactly one label to the columns row and one number to the
                // numbers row, so position i in both rows refers to the same entry. A null list
                // adds nothing.
                game.columns?.forEach {

                    val colunaTextView = LoteriaTextViewBold(this).apply {
                        setTextColor(fontColor)
                        setBackgroundResource(R.drawable.oval_round_hour)
                        gravity = Gravity.CENTER
                        setPaddingRelative(margin, 0, margin, 0)
                        text = it.column.toString()
                    }

                    val numeroTextView = LoteriaTextViewBold(this).apply {
                        setTextColor(backgroundColor)
                        setBackgroundResource(R.drawable.oval_round_hour)
                        gravity = Gravity.CENTER
                        setPaddingRelative(margin, margin, margin, margin)
                        text = it.number.toString()
                        tintBackground(this)
                    }

                    // setBackgroundColor replaces the oval drawable set earlier with a solid fill
                    // in the green color. Only the number views keep the oval background.
                    colunaTextView.apply {
                        setBackgroundColor(backgroundColor)
                    }
                    layoutColumns.addView(colunaTextView, paramsColumns)

                    layoutNumbers.addView(numeroTextView, params)
                }
            } else {
                layoutColumns.hide()
                layoutNumbers.hide()
                tableLotteryBalls.hide()
            }

            bindPremiumEstimated(game)
            bindPremiumAccumulated(game)
            bindPrizes(game)
            bindWinners(game)
            bindTotalCollection(game)
            bindStatus(game)
        }
    }

    /**
     * For a negative contest, the status shows only the fixed unavailable text. It allows up to 10
     * lines with autosizing turned off, is neither clickable nor focusable, and super.bindStatus
     * is skipped. A null contest counts as 0 and takes the shared path.
     */
    override fun bindStatus(game: GameData) {
        // Concurso negativo: mostra apenas o aviso fixo no status
        if ((game.contest ?: 0L) < 0) {
            val statusTextView = findViewById<AppCompatTextView>(R.id.status_label)
            statusTextView.text = statusTextView.context.getString(R.string.text_status_unavailable)
            statusTextView.maxLines = 10
            TextViewCompat.setAutoSizeTextTypeWithDefaults(statusTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            statusTextView.show()
            statusTextView.isClickable = false
            statusTextView.isFocusable = false
            return
        }
        super.bindStatus(game)
    }

    /**
     * Exibe os ganhadores por estado, com o total do estado e a quantidade de cada cidade.
     */
    override fun bindWinners(game: GameData) {
        val tableLotteryResult = findViewById<TableLayout>(R.id.tableLotteryResult)

        // The table is visible only for contest 1 or later with a non-empty winners list. Rows are
        // still appended below whenever the list is non-null, even if the table is hidden.
        val hasWinners = (game.contest ?: 0L) >= 1 && game.winners != null && game.winners!!.isNotEmpty()
        if (hasWinners) tableLotteryResult.show() else tableLotteryResult.hide()

        // Limpar linhas existentes
        GameResultActivity.clearPrizeRows(tableLotteryResult)

        // Exibir total de ganhadores por estado e depois por cidade
        val winnerList = game.winners ?: return
        for (regionalWinner in winnerList) {
            // The state total adds up each city's quantity converted to Int, counting a null
            // quantity as 0. A null city list gives 0. For example, cities with 2, null and 3 give
            // 5.
            val totalInState = regionalWinner.cities?.sumOf { it.quantity?.toInt() ?: 0 } ?: 0
            val stateRow = layoutInflater.inflate(R.layout.game_result_row, null)
            stateRow.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_row_3))
            stateRow.findViewById<AppCompatTextView>(R.id.row_name).apply {
                text = regionalWinner.state
                typeface = FontLoader.load(this@SuperSeteResultActivity, R.font.lato_bold)
            }
            stateRow.findViewById<AppCompatTextView>(R.id.row_quantity).apply {
                text = totalInState.toString()
                typeface = FontLoader.load(this@SuperSeteResultActivity, R.font.lato_bold)
            }
            tableLotteryResult.addView(stateRow)

            // City rows go straight after their state row with the default background and font.
            // The table therefore reads state, its cities, then the next state.
            regionalWinner.cities?.forEach { city ->
                val cityTable = findViewById<TableLayout>(R.id.tableLotteryResult)
                val cityRow = layoutInflater.inflate(R.layout.game_result_row, null)
                cityRow.findViewById<AppCompatTextView>(R.id.row_name).text = city.name
                cityRow.findViewById<AppCompatTextView>(R.id.row_quantity).text =
                    city.quantity?.let { CurrencyFormat.formatQuantity(it) }
                cityTable.addView(cityRow)
            }
        }
    }
}
