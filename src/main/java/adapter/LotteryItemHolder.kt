package adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemLotteryBinding

/**
 * One row of the lotérica list: title, subtitle and detail line.
 */
class LotteryItemHolder(binding: ItemLotteryBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each view is read from the binding once, when the holder is created, and may be null.
     */
    val titleText: TextView? = binding.titleText
    val subtitleText: TextView? = binding.subtitleText
    val detailText: TextView? = binding.detailText
}
