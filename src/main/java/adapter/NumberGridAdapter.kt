/*
 * Backs a grid of number cells for a bet screen, with one cell per number up to the game's max.
 * getView builds or reuses a cell, labels it with two digits, resets it to unmarked, records it in
 * views and attaches a kind 1 ActionClickListener that calls setNumberSelected. setNumberSelected
 * picks the cell's background from whether its number is in either drawn list of selectedResult,
 * updates selectedNumbers and writes the count to selected_txt on host. A long press acts as a
 * tap.
 */
package adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold

import app.catalog.LotteryHelper
import lottery.LotteryGame
import game.NumberStyle

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import kotlinx.serialization.json.internal.ErrorLogger

import app.services.AppLog

import model.BetRecord

class NumberGridAdapter(val activity: BettingActivity, private val game: LotteryGame) : BaseAdapter() {
    private var layout: RelativeLayout? = null
    /**
     * Cells are keyed by their number, with 100 keyed as 0, so getItem can find the cell for a
     * position: position 4 maps to key 5 and position 99 maps to key 0.
     */
    val views: HashMap<Int, LoteriaTextViewBold?>

    /**
     * Entries are nullable because toIntOrNull gives null for cell text that does not parse; the
     * size of this set is the count shown on screen.
     */
    val selectedNumbers: HashSet<Int?>

    @JvmField
	val host: AppCompatActivity

    init {
        host = activity
        views = HashMap()
        this.selectedNumbers = HashSet()
    }

    /**
     * This is 4dp in pixels, e.g. 12 px at density 3, computed on first use. It is applied again
     * after each background change, because setting a background can change a view's padding.
     */
    val padding by lazy{ TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, activity.resources.displayMetrics ).toInt() }

    /**
     * When set, this supplies the two drawn lists; while it is null, no number counts as drawn.
     */
    var selectedResult:BetRecord? = null

    /**
     * Marca/desmarca o botão e acrescenta/remove
     * da lista de números selecionados
     *
     * @param v botão do número
     * @param toSelect se está marcando ou não
     */
    fun setNumberSelected(v: AppCompatTextView, toSelect: Boolean) {
        val selCount = host.findViewById<TextView>(R.id.selected_txt)
        // Cell text becomes the number, e.g. "05" gives 5 and "00", the cell for 100, gives 0.
        val num = v.text.toString().toIntOrNull()

        // Drawn numbers of the selected result, split on ";"; a missing result string gives none.
        val drawn1: ArrayList<Int>? = selectedResult?.let{ record ->
            val list = ArrayList<Int>()
            // For example "3;15;42" gives [3,15,42]; empty pieces such as one after a trailing ";"
            // are skipped, and pieces that fail to parse are logged and skipped.
            for (numStr in (record.resultNumbers ?: "").split(";").toTypedArray()) {
                try{ if(numStr.isNotEmpty()) list.add(numStr.toInt()) }
                catch(ex:Exception){ ErrorLogger.log("Erro ao converter número selecionado", ex, AppLog) }
            }
            list
        }

        val drawn2: ArrayList<Int>? = selectedResult?.let{ record ->
            val list = ArrayList<Int>()
            for (numStr in (record.resultNumbers2 ?: "").split(";").toTypedArray()) {
                try{ if(numStr.isNotEmpty()) list.add(numStr.toInt()) }
                catch(ex:Exception){ ErrorLogger.log("Erro ao converter número selecionado", ex, AppLog) }
            }
            list
        }

        val isOnDrawn1 = drawn1 != null && drawn1.contains(num)
        val isOnDrawn2 = drawn2 != null && drawn2.contains(num)
        AppLog.logInfo("Bet number[$num] toSelect[$toSelect] isOnDrawn1[$isOnDrawn1] isOnDrawn2[$isOnDrawn2]")

        if (toSelect) {
            selectedNumbers.remove(num)
            // The marked style depends on the drawn lists: the first list only gives
            // DRAWN1_MARKED, the second only gives DRAWN2_MARKED, both give DRAWN1_DRAWN2_MARKED
            // and neither gives MARKED. For example, 15 found only in the first list gives
            // DRAWN1_MARKED.
            v.setBackgroundResource((isOnDrawn1&&!isOnDrawn2).let{ i1 ->
                if(i1) NumberStyle.DRAWN1_MARKED.drawableRes
                else (!isOnDrawn1&&isOnDrawn2).let{ i2->
                    if(i2) NumberStyle.DRAWN2_MARKED.drawableRes
                    else (isOnDrawn1&&isOnDrawn2).let{ i1i2->
                        if(i1i2) NumberStyle.DRAWN1_DRAWN2_MARKED.drawableRes
                        else NumberStyle.MARKED.drawableRes
                    }
                }
            })
            v.setTextColor(ContextCompat.getColor(v.context, R.color.text_hit))
            selectedNumbers.add(num)
        } else {
            // The unmarked style uses the same four cases to choose among the UNMARKED variants.
            v.setBackgroundResource((isOnDrawn1&&!isOnDrawn2).let{ i1 ->
                if(i1) NumberStyle.DRAWN1_UNMARKED.drawableRes
                else (!isOnDrawn1&&isOnDrawn2).let{ i2 ->
                    if(i2) NumberStyle.DRAWN2_UNMARKED.drawableRes
                    else (isOnDrawn1&&isOnDrawn2).let{ i1i2 ->
                        if(i1i2) NumberStyle.DRAWN1_DRAWN2_UNMARKED.drawableRes
                        else NumberStyle.UNMARKED.drawableRes
                    }
                }
            })
            v.setTextColor(ContextCompat.getColor(v.context, R.color.text_unhit))
            selectedNumbers.remove(num)
        }

        v.setPaddingRelative(padding, padding, padding, padding)
        // The counter shows the set size after this change.
        selCount.text = selectedNumbers.size.toString()
    }

    override fun getCount(): Int {
        return LotteryHelper.getMaxNumber(game)
    }

    /**
     * This returns null for a number whose cell getView has not yet made.
     */
    override fun getItem(i: Int): Any? {
        return views[(i + 1) % 100]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(index: Int, v: View?, parent: ViewGroup): View {
        // Positions start at 0 and numbers start at 1.
        val i = index + 1

        // When a convertView is given it is reused; the layout field holds the cell currently
        // being bound.
        if (v == null) {
            val inflater = LayoutInflater.from(activity)
            layout = inflater.inflate(R.layout.bet_number_adapter, parent, false) as RelativeLayout
        } else {
            layout = v as RelativeLayout?
        }

        val drawableId: Int

        val holder = layout!!.findViewById<LoteriaTextViewBold>(R.id.bet_number_adapter)
        if (holder != null) {
            // For example 7 gives "07", 42 gives "42" and 100 gives "00".
            val text = when{
                i < 10 -> "0$i"
                i > 99 -> i.toString().let{ it.substring(it.length-2) }
                else -> i.toString()
            }

            holder.text = text

            // Each bind resets the cell to unmarked and unselected, so a reused cell keeps no
            // earlier mark.
            drawableId = NumberStyle.UNMARKED.drawableRes
            holder.setBackgroundResource(drawableId)
            holder.isSelected = false

            holder.setTypeface(null, Typeface.BOLD)
            holder.gravity = Gravity.CENTER

            // The view id equals the cell's number, with 100 stored as 0.
            holder.id = if(i>99)0 else i

            holder.setPaddingRelative(padding, padding, padding, padding)

            // A long press performs a click, which toggles the cell the same way a tap does, and
            // returning true consumes the press.
            holder.setOnLongClickListener{ view:View? ->
                view?.performClick()
                true
            }
            holder.setOnClickListener(
                    ActionClickListener(1,holder,this)
            )
        }

        if (holder != null) {
            // A reused cell overwrites the entry for its new number here.
            views.put(if(i>99)0 else i, holder)
        }

        return layout as RelativeLayout
    }
}
