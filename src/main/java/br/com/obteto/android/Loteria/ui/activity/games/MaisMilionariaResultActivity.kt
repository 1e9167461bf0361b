/*
 * Fills the +Milionária result screen entirely inside bindContent. It builds two single-row number
 * strips: the sorted main numbers, then the entries of dozens2 in list order with a header over
 * them. It reuses the base prize, winner and collection binders, but puts prizes in the series
 * table and hides the standard prize, special-date and second winners sections. The guarantee
 * reserve amount is bound inline, and status is bound last.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.game.listeners.GameResultActivity
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold
import format.ContestFormatter
import app.gamedata.GameData
import lottery.LotteryGame
import proto.util.GameUtils
import views.hide
import views.show

class MaisMilionariaResultActivity : GameResultActivity() {
    override val game          = LotteryGame.MAIS_MILIONARIA
    /**
     * Replaces the base class's default message with the text specific to this game, which
     * bindCaixaMessage presumably shows.
     */
    override fun getCustomMessage() = getString(R.string.game_caixa_message_mais_milionaria)
    override val contentLayout = R.layout.activity_game_mais_milionaria_result

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        if (game == null || !isCurrentContest(game.id)) return
        bindCaixaMessage(game)
        bindHeader(game)
        bindPremiumEstimated(game)
        bindPremiumAccumulated(game)

        // 4 dp in whole pixels. The shared LayoutParams below uses it as margin, and the padding
        // is twice that, e.g. 8 px margin and 16 px padding at density 2.0.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        val lp = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(margin, margin, margin, margin); weight = 1f }
        val textColor = ContextCompat.getColor(this, R.color.text_primary)
        val padding   = margin * 2

        val llDozens1 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_1)
        llDozens1.removeAllViews()
        // dozens1 decides visibility, but the views come from GameUtils.sortedDozens. Entries with
        // a null or empty dozen are skipped, so blank slots create no empty boxes.
        if (game.dozens1 == null) llDozens1.hide()
        else {
            llDozens1.show()
            GameUtils.sortedDozens(game)
                ?.filter { !it.dozen.isNullOrEmpty() }
                ?.forEach { dozen ->
                    LoteriaTextViewBold(this).apply {
                        text = dozen.dozen; setTextColor(textColor)
                        setBackgroundResource(R.drawable.stroke_faded_green)
                        gravity = Gravity.CENTER; setPaddingRelative(padding, padding, padding, padding)
                        tintBackground(this)
                    }.also { llDozens1.addView(it, lp) }
                }
        }

        val llDozens2 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_2)
        llDozens2.removeAllViews()
        val txtSecondHeader = findViewById<LoteriaTextViewBold>(R.id.text_header2)
        // The second strip and its header are shown or hidden together, depending on whether
        // dozens2 is present.
        if (game.dozens2 == null) {
            llDozens2.hide()
            txtSecondHeader.hide()
        } else {
            llDozens2.show()
            txtSecondHeader.show()
            // Unlike the first strip, these entries are added in list order without sorting, again
            // skipping null or empty values.
            game.dozens2?.filter { !it.dozen.isNullOrEmpty() }
                ?.forEach { dozen ->
                    LoteriaTextViewBold(this).apply {
                        text = dozen.dozen; setTextColor(textColor)
                        setBackgroundResource(R.drawable.stroke_faded_green)
                        gravity = Gravity.CENTER; setPaddingRelative(padding, padding, padding, padding)
                        tintBackground(this)
                    }.also { llDozens2.addView(it, lp) }
                }
        }

        // This game has no special-date accumulation, so that block is always hidden.
        findViewById<LinearLayoutCompat>(R.id.layout_accumulated_special).hide()
        val tableSeries = findViewById<TableLayout>(R.id.layout_series)
        val tablePrizes = findViewById<TableLayout>(R.id.layout_prizes)

        // The series table is shown only for a non-empty prize list. The regular prize table is
        // always hidden, because the prize rows go into the series table instead.
        if (game.prizes != null) {
            if (game.prizes?.isNotEmpty() == true) tableSeries.show() else tableSeries.hide()
        } else tableSeries.hide()
        tablePrizes.hide()

        // Both tables are cleared before rows are added, so a repeated bind does not duplicate
        // prize rows.
        clearPrizeRows(tableSeries)
        clearPrizeRows(tablePrizes)
        addPrizeRows(game, game.prizes, tableSeries)
        bindWinners(game)
        // The second winners table is always hidden for this game.
        findViewById<TableLayout>(R.id.layout_winners2).hide()
        bindTotalCollection(game)

        val layoutGuarantee = findViewById<View>(R.id.layout_accumulated_guarantee)
        // The guarantee reserve block follows the same rule as the other optional amounts: hidden
        // when the value is null, otherwise shown with the value formatted for the contest's
        // gameDate.
        if (game.accumulatedGuaranteeReserve == null) layoutGuarantee.hide()
        else {
            layoutGuarantee.show()
            findViewById<AppCompatTextView>(R.id.text_amount_guarantee).text =
                game.accumulatedGuaranteeReserve?.let { ContestFormatter.formatAmount(it, game.gameDate) }
        }
        bindStatus(game)
    }
}
