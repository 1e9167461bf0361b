/*
 * Fills the Timemania result screen with the shared GameResultActivity binds, plus a view for the
 * team returned by timemaniaTeamName. It overrides bindAccumulatedExtra to name the next contest
 * that will receive the accumulated extra prize. Binding runs only for a non-null game that passes
 * isCurrentContest.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import br.com.obteto.android.Loteria.R
import format.ContestFormatter
import lottery.LotteryGame
import lottery.timemaniaTeamName
import app.gamedata.GameData
import app.game.listeners.GameResultActivity
import views.hide
import views.show

class TimemaniaResultActivity : GameResultActivity() {
    override val game = LotteryGame.TIMEMANIA
    override val contentLayout = R.layout.game_result_timemania

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        if (game != null && isCurrentContest(game.id)) {
            bindCaixaMessage(game)
            bindHeader(game)
            bindDozens(game)
            bindPremiumEstimated(game)

            // Time do coração
            val timeTextView = findViewById<AppCompatTextView>(R.id.appCompatTextView_time)
            // The team view is hidden when timemaniaTeamName returns null. Otherwise it is shown
            // with that name as its text.
            val teamName = timemaniaTeamName(game)
            if (teamName == null) {
                timeTextView.hide()
            } else {
                timeTextView.show()
                timeTextView.text = teamName
            }

            bindStatus(game)
            bindPremiumAccumulated(game)
            bindAccumulatedExtra(game)
            bindPrizes(game)
            bindWinners(game)
            bindTotalCollection(game)
        }
    }

    override fun bindAccumulatedExtra(game: GameData) {
        val contestEndedWithNumber = game.accumulatedExtraContest?.contestEndedWithNumber
        val layout = findViewById<LinearLayoutCompat>(R.id.linearLayout_layout_acumulado_timemania)
        // The section appears only when contestEndedWithNumber is set. In that case game.contest
        // must also be set, or the !! below throws.
        if (contestEndedWithNumber == null) layout.hide() else {
            layout.show()
            val labelQuantifier = findViewById<AppCompatTextView>(R.id.appCompatTextView_label_acumulado_concurso_a)
            val contestNumber = game.contest?.toDouble()
            // Próximo concurso com final 5 ou 0 depois do concurso atual
            labelQuantifier.text =
                when (contestEndedWithNumber) {
                    5 -> {
                        // Rounds up to the next multiple of 5 strictly after the current contest.
                        // For contest 1233, ceil(246.6)*5 = 1235. For contest 1235 the first
                        // result equals the contest itself, so it recomputes from 1236 and gets
                        // 1240.
                        var nextContest = (Math.ceil(contestNumber!! / 5) * 5).toInt()
                        if (nextContest == contestNumber.toInt()) nextContest = (Math.ceil((contestNumber + 1) / 5) * 5).toInt()
                        getString(R.string.text_acumulado_ate_05) + " (" + nextContest + ")"
                    }
                    else -> {
                        // Any value other than 5 rounds up to the next multiple of 10 after the
                        // contest. For contest 1233 this gives 1240. For contest 1240 the first
                        // result equals the contest, so it recomputes from 1241 and gets 1250.
                        var nextContest = (Math.ceil(contestNumber!! / 10) * 10).toInt()
                        if (nextContest == contestNumber.toInt()) nextContest = (Math.ceil((contestNumber + 1) / 10) * 10).toInt()
                        getString(R.string.text_acumulado_ate_0) + " (" + nextContest + ")"
                    }
                }
            val valueAccumulated = findViewById<AppCompatTextView>(R.id.appCompatTextView_value_acumulado_concurso_a)
            valueAccumulated.text = game.accumulatedExtraContest?.premiumAccumulated?.let { ContestFormatter.formatAccumulatedValue(it, game.gameDate) }
        }
    }
}
