/*
 * Shows a list of LotteryItem rows through LotteryItemHolder views inflated from
 * ItemLotteryBinding. Each row shows the item's title, its subtitle and a detail line built from
 * its name and city. A missing info object or missing field shows as an empty string.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity

import databinding.ItemLotteryBinding

import lottery.LotteryItem

class LotteryListAdapter(
        activity: ListOfLotteryActivity, lotericas: List<LotteryItem>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /** The list screen, for the row tap dialog (RecyclerTouchListener). */
    val owner: ListOfLotteryActivity = activity

    /**
     * Assigning a new list here does not by itself tell the RecyclerView to redraw.
     */
    var lotteries: List<LotteryItem>

    override fun getItemCount(): Int = lotteries.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as LotteryItemHolder
        val lottery = lotteries[position]

        /**
         *  Define texto principal
         * */
        with(holder){
            titleText?.text = lottery.info?.title?:""
            var lotName = lottery.info?.name?:""
            val city = lottery.info?.city?:""

            // The detail line is the city when only the city is set, "name - city" when both are
            // set (e.g. "A" and "B" give "A - B"), the name alone when only it is set, and empty
            // when neither is.
            if(lotName.isEmpty()&&city.isNotEmpty()) lotName = city
            else if(lotName.isNotEmpty()&&city.isNotEmpty())lotName = "$lotName - $city"
            else if(lotName.isEmpty()&&city.isEmpty())lotName = ""

            titleText?.text = lottery.info?.title?:""
            subtitleText?.text = lottery.info?.subtitle?:""
            detailText?.text = lotName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LotteryItemHolder(ItemLotteryBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    init {
        this.lotteries = lotericas
    }
}
