/*
 * Fills a Loteca result screen from a GameData object. The entry point is bindContent, which
 * returns early unless the data is for the current contest. It then calls the inherited section
 * binders in turn and builds the match table itself. It overrides bindAccumulatedExtra and
 * bindWinners, and each table it fills goes through clearPrizeRows before new rows are inflated
 * and added.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import app.game.listeners.GameResultActivity
import br.com.obteto.android.Loteria.R
import app.core.AppLogger
import calendar.WeekDay
import app.gamedata.GameData
import views.hide
import views.show
import app.font.FontLoader
import format.ContestFormatter
import lottery.LotteryGame
import format.CurrencyFormat
import android.view.View
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import br.com.obteto.android.Loteria.application.LoteriaApplication
import java.text.DateFormat
import kotlin.math.ceil

class LotecaResultActivity : GameResultActivity() {
    /**
     * A getter that always returns LOTECA, whatever data is bound.
     */
    override val game: LotteryGame
        get() = LotteryGame.LOTECA
    /**
     * The layout resource that holds every view id looked up below.
     */
    override val contentLayout: Int = R.layout.loteca_result_layout

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        // Stale or missing data leaves every view as it was, so a late response for another
        // contest cannot overwrite the screen.
        if (game == null || !isCurrentContest(game.id)) {
            return
        }

        bindCaixaMessage(game)

        // Concurso
        bindHeader(game)

        // Concurso finalizado
        bindStatus(game)

        // Premio estimado
        bindPremiumEstimated(game)

        // Premio acumulado
        bindPremiumAccumulated(game)

        // Concurso acumulado extra
        bindAccumulatedExtra(game)

        // The bet date block is shown only when nextGameBetDate is non-null.
        val nextGameBetLayout = findViewById<LinearLayoutCompat>(R.id.next_game_bet_layout)
        val betDate = game.nextGameBetDate
        if (betDate != null) {
            nextGameBetLayout.show()
            val nextGameBetDateTextView = findViewById<AppCompatTextView>(R.id.next_game_bet_date)
            // Uses short date and short time styles in AppLogger.defaultLocale, so the text layout
            // follows that locale, not a fixed pattern.
            val df = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT,
                    AppLogger.defaultLocale
                        )
            val strBetDate = df.format(betDate)
            nextGameBetDateTextView.text = strBetDate
        } else {
            nextGameBetLayout.hide()
        }

        val gameTable = findViewById<TableLayout>(R.id.loteca_dezenas_layout)
        // Called before the loop so that binding again starts from the table as clearPrizeRows
        // leaves it, not on top of the previous match rows.
        clearPrizeRows(gameTable)

        val matches = game.matches
        // A null list hides the table. An empty list still shows it, but with no match rows.
        if (matches == null) {
            gameTable.hide()
        } else {
            gameTable.show()

            for (match in matches) {
                // Inflated with no parent and then attached by addView at the end of the loop.
                val matchLayout = layoutInflater.inflate(R.layout.inc_loteca_row, null)

                val matchNumber = matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_number)
                matchNumber.text = match.number?.toString()

                // "Nome/Complemento" is shown as "Complemento\nNome"
                val matchTeam1 = matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_team1)
                var matchData = match.team1
                var team1Name = matchData?.name
                // Example: "Nome/UF" splits into two parts and is shown as "UF\nNome". A name with
                // no slash, or with more than one, is shown unchanged. A null team or name leaves
                // the text null.
                var team1Split = if (team1Name != null) team1Name.split("/") else null
                if (team1Split != null && team1Split.size == 2) {
                    team1Name = team1Split[1] + "\n" + team1Split[0]
                } else {
                    team1Name = match.team1?.name
                }
                matchTeam1.text = team1Name

                val matchTeam2 = matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_team2)
                matchData = match.team2
                var team2Name = matchData?.name
                // Same split and swap as for team1.
                var team2Split = if (team2Name != null) team2Name.split("/") else null
                if (team2Split != null && team2Split.size == 2) {
                    team2Name = team2Split[1] + "\n" + team2Split[0]
                } else {
                    team2Name = match.team2?.name
                }
                matchTeam2.text = team2Name

                val matchDay = matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_day)
                // Shows the label for the week day code when findByCode finds one, and falls back
                // to the raw weekDayName when it does not.
                val weekDay = WeekDay.helper.findByCode(match.weekDay)
                matchDay.text = if (weekDay != null) weekDay.label else match.weekDayName

                val team1 = match.team1
                val team2 = match.team2

                // A missing team or score counts as 0, so a match with no score data shows 0 and 0
                // and takes the draw branch below.
                val team1Score = team1?.scoreBoard ?: 0
                val team2Score = team2?.scoreBoard ?: 0

                val tableTeam1Score = matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_placar1)
                tableTeam1Score.text = team1Score.toString()

                val tableTeam2Score = matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_placar2)
                tableTeam2Score.text = team2Score.toString()

                val selectedBackground = ContextCompat.getColor(this, R.color.win_success)
                val selectedColor = ContextCompat.getColor(this, R.color.white)

                // The higher score gets the win_success background and white text, e.g. 2 to 1
                // marks team1's cell. Equal scores colour only the loteca_row_null cell's
                // background and leave its text colour unchanged.
                if (team1Score > team2Score) {
                    tableTeam1Score.setBackgroundColor(selectedBackground)
                    tableTeam1Score.setTextColor(selectedColor)
                } else if (team1Score < team2Score) {
                    tableTeam2Score.setBackgroundColor(selectedBackground)
                    tableTeam2Score.setTextColor(selectedColor)
                } else {
                    matchLayout.findViewById<AppCompatTextView>(R.id.loteca_row_null)
                        .setBackgroundColor(selectedBackground)
                }

                gameTable.addView(matchLayout)
            }
        }

        // Premiacoes
        bindPrizes(game)

        // Acertadores
        bindWinners(game)

        // Total de Arrecadacao
        bindTotalCollection(game)
    }

    /**
     * Shows or hides the extra-contest block, sets its message from contestEndedWithNumber, and
     * sets its accumulated value.
     */
    override fun bindAccumulatedExtra(game: GameData) {
        val accumulatedExtra = game.accumulatedExtraContest

        // Null whenever there is no extra contest, which the check below handles before this value
        // is used.
        val contestEndedWithNumber = accumulatedExtra?.contestEndedWithNumber
        val layoutAcumuladoExtra = findViewById<View>(R.id.loteca_accumulated_extra_layout)
        // The layout is hidden and nothing else runs when there is no extra contest. The message
        // text is left untouched when contestEndedWithNumber is null.
        if (game.accumulatedExtraContest == null) {
            layoutAcumuladoExtra.hide()
            return
        } else {
            layoutAcumuladoExtra.show()
        }

        val textExtra = findViewById<AppCompatTextView>(R.id.loteca_acumulado_para_message_text)
        if (contestEndedWithNumber != null) {
            // Converted to Double so that the division below is not integer division before ceil.
            val drawingContest = game.contest?.toDouble()

            val messageText: String

            // Next contest number that is a multiple of 5 (or 10), after the current one
            if (contestEndedWithNumber == 5) {
                // Rounds the contest number up to the next multiple of 5, e.g. contest 1012 gives
                // 1015. When the contest is already a multiple, as with 1015, ceil returns it
                // unchanged, so the check below moves on to 1020. This line throws if game.contest
                // is null while an extra contest with contestEndedWithNumber is present.
                var nextContest = (ceil(drawingContest!! / 5) * 5).toInt()
                // Example: for contest 1015, ceil gives back 1015, so this branch recomputes from
                // 1016 and gets 1020.
                if (nextContest == drawingContest.toInt()) {
                    nextContest = (ceil((drawingContest + 1) / 5) * 5).toInt()
                }

                // The target contest number is appended in parentheses to the localized message.
                messageText = getString(R.string.lotecaAcAdditional5) + " (${nextContest})"
            } else {
                // Same rounding with a step of 10, used for every ending other than 5,
                // e.g. 1012 gives 1020 and 1020 gives 1030.
                var nextContest = (ceil(drawingContest!! / 10) * 10).toInt()
                if (nextContest == drawingContest.toInt()) {
                    nextContest = (ceil((drawingContest + 1) / 10) * 10).toInt()
                }

                messageText = getString(R.string.lotecaAcAdditional5Roskas) + " (${nextContest})"
            }
            // Only this path writes the message, so a null ending keeps whatever text the view
            // already had.
            textExtra.text = messageText
        }

        val value = findViewById<AppCompatTextView>(R.id.loteca_acumulado_para_text)

        // Null when there is no accumulated amount, which leaves the value view with null text.
        // Otherwise the amount is formatted together with the game date.
        val accumulatedExtraValue = accumulatedExtra?.premiumAccumulated?.let {
            ContestFormatter.formatAccumulated(it, game.gameDate)
        }

        value.text = accumulatedExtraValue
    }

    /**
     * Lists each state that had winners with its total count, followed by a row for each of its
     * cities.
     */
    override fun bindWinners(game: GameData) {
        val gameTable = findViewById<TableLayout>(R.id.loteca_acertadores_layout)

        // A missing contest number counts as 0. The table is hidden for contest numbers below 1
        // and for a null or empty winners list.
        val concurso = game.contest ?: 0L
        val acertadores = game.winners

        if (concurso < 1 || acertadores == null) {
            gameTable.hide()
        } else if (acertadores.isEmpty()) {
            gameTable.hide()
        } else {
            gameTable.show()
        }

        // Runs whether the table was hidden or shown, so old rows never remain.
        clearPrizeRows(gameTable)

        // With no winners list, the table stays cleared and hidden.
        if (acertadores == null) {
            return
        }

        for (acertador in acertadores) {
            // A state's total is the sum of its cities' quantities, with null counted as 0. For
            // example, cities with 2, null and 1 give 3.
            var acertadorCidadesCount = 0
            if (acertador.cities != null) {
                for (i in acertador.cities!!.indices) {
                    val acertadorCidade = acertador.cities!![i]
                    acertadorCidadesCount += acertadorCidade.quantity?.toInt() ?: 0
                }
            }

            val acertadorLayout: View
            acertadorLayout = layoutInflater.inflate(R.layout.inc_table_row_1, null)
            // State rows get the window_background colour and the bold font. The city rows added
            // below keep the look of the inflated layout.
            acertadorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.window_background))
            val acertadorEstado = acertadorLayout.findViewById<AppCompatTextView>(R.id.col1)
            acertadorEstado.text = acertador.state
            acertadorEstado.typeface = FontLoader.load(this, R.font.dincond_bold)
            val acertadorQuantidade = acertadorLayout.findViewById<AppCompatTextView>(R.id.col2)
            acertadorQuantidade.text = acertadorCidadesCount.toString()
            acertadorQuantidade.typeface = FontLoader.load(this, R.font.dincond_bold)
            gameTable.addView(acertadorLayout)

            if (acertador.cities != null) {
                for (i in acertador.cities!!.indices) {
                    val acertadorCidade = acertador.cities!![i]

                    // This is the same table as gameTable, so each city row is added right after
                    // its state row and the rows stay grouped by state.
                    val acertadorTable = findViewById<TableLayout>(R.id.loteca_acertadores_layout)
                    val acertadorCidadesLayout = layoutInflater.inflate(R.layout.inc_table_row_1, null)
                    val acertadorCidadesCidade = acertadorCidadesLayout.findViewById<AppCompatTextView>(R.id.col1)
                    acertadorCidadesCidade.text = acertadorCidade.name
                    val acertadorCidadesQuantidade = acertadorCidadesLayout.findViewById<AppCompatTextView>(R.id.col2)
                    // City quantities go through CurrencyFormat, while the state total above is a
                    // plain toString of the sum. A null quantity leaves the cell with null text.
                    acertadorCidadesQuantidade.text = if (acertadorCidade.quantity != null) CurrencyFormat.format(acertadorCidade.quantity!!) else null
                    acertadorTable.addView(acertadorCidadesLayout)
                }
            }
        }
    }

}
