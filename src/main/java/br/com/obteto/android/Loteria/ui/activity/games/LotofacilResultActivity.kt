/*
 * Fills the Lotofácil result screen from one GameData when the base GameResultActivity calls
 * bindContent. It does nothing when the data is null or isCurrentContest rejects its id. Otherwise
 * it chains the base binders for message, header, numbers, status, prizes and winners, and binds
 * the special-date accumulation block inline. The two overrides handle the parts specific to this
 * game: bindAccumulatedExtra picks its label from the extra contest's ending number, and
 * bindDozens lays the sorted numbers out over three rows.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import android.util.TypedValue
import android.view.Gravity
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

class LotofacilResultActivity : GameResultActivity() {
    override val game          = LotteryGame.LOTOFACIL
    override val contentLayout = R.layout.activity_game_lotofacil_result

    override fun bindContent(gameProperty: LotteryGame, game: GameData?) {
        // When game is null or isCurrentContest(game.id) is false, nothing is bound and the views
        // keep whatever they showed before.
        if (game == null || !isCurrentContest(game.id)) return
        bindCaixaMessage(game)
        bindHeader(game)
        bindDozens(game)
        bindStatus(game)
        bindPremiumEstimated(game)
        bindPremiumAccumulated(game)

        val special = findViewById<LinearLayoutCompat>(R.id.layout_accumulated_special)
        // The block appears only when the special-date entry carries an accumulated premium, so a
        // special date without an amount still hides it. The label is the total-accumulated
        // string, a space, then the name GameUtils.specialDateName returns for that entry.
        if (game.accumulatedSpecialDate?.premiumAccumulated != null) {
            special.show()
            findViewById<AppCompatTextView>(R.id.text_total_special).text =
                getString(R.string.text_total_accumulated) + " " + game.accumulatedSpecialDate?.let { GameUtils.specialDateName(it) }
            findViewById<AppCompatTextView>(R.id.text_amount_special).text =
                game.accumulatedSpecialDate?.premiumAccumulated?.let {
                    ContestFormatter.formatAmount(it, game.gameDate)
                }
        } else special.hide()

        bindAccumulatedExtra(game)
        bindPrizes(game)
        bindWinners(game)
        bindTotalCollection(game)
    }

    override fun bindAccumulatedExtra(game: GameData) {
        val endedWith = game.accumulatedExtraContest?.contestEndedWithNumber
        val contest   = game.accumulatedExtraContest?.contest
        val layout    = findViewById<LinearLayoutCompat>(R.id.layout_accumulated_extra)
        // Visibility depends only on contestEndedWithNumber, not on the premium. An ending number
        // of 5 selects the special-collection label and any other value selects the
        // total-collection label. For example, contest 2500 with ending number 5 shows the
        // special-collection text followed by " (2500)".
        if (endedWith != null) {
            layout.show()
            findViewById<AppCompatTextView>(R.id.text_total_accumulated_extra).text =
                if (endedWith == 5) getString(R.string.text_special_collection) + " ($contest)"
                else getString(R.string.text_total_collection) + " ($contest)"
            findViewById<AppCompatTextView>(R.id.text_estimated_premium_extra).text =
                game.accumulatedExtraContest?.premiumAccumulated?.let {
                    ContestFormatter.formatAmount(it, game.gameDate)
                }
        } else layout.hide()
    }

    override fun bindDozens(game: GameData) {
        val ll1 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_1)
        val ll2 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_2)
        val ll3 = findViewById<LinearLayoutCompat>(R.id.layout_schem1_3)
        // Earlier number views are removed first, so a repeated bind replaces the numbers instead
        // of appending a second set.
        ll1.removeAllViews(); ll2.removeAllViews(); ll3.removeAllViews()
        // dozens1 only controls visibility. The views themselves come from GameUtils.sortedDozens,
        // and when that returns null the rows are shown but stay empty.
        if (game.dozens1 == null) {
            listOf(ll1, ll2, ll3).forEach { it.hide() }
            return
        }
        listOf(ll1, ll2, ll3).forEach { it.show() }

        // Converts 4 dp to whole pixels for the screen density, e.g. 8 px at density 2.0. The
        // padding below is twice that value.
        val margin   = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        ).toInt()
        // Every number view is added with this one LayoutParams instance. Weight 1 gives each view
        // in a row an equal share of the row's spare width.
        val lp       = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(margin, margin, margin, margin); weight = 1f }
        val textColor = ContextCompat.getColor(this, R.color.text_primary)
        val padding   = margin * 2

        // Five dozens per row
        GameUtils.sortedDozens(game)?.forEachIndexed { i, dozen ->
            LoteriaTextViewBold(this).apply {
                text = dozen.dozen; setTextColor(textColor)
                setBackgroundResource(R.drawable.stroke_faded_green)
                gravity = Gravity.CENTER
                setPaddingRelative(padding, padding, padding, padding)
                tintBackground(this)
            }.also { v ->
                when {
                    // Indexes 0–4 go to the first row, 5–9 to the second, and every later index to
                    // the third. A 15-number draw therefore gives three rows of five, and any
                    // numbers beyond 15 also land in the third row.
                    i < 5  -> ll1.addView(v, lp)
                    i < 10 -> ll2.addView(v, lp)
                    else   -> ll3.addView(v, lp)
                }
            }
        }
    }
}
