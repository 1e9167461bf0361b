/*
 * Holds the views of one list_item_bet row, looked up once when the holder is made, so
 * BettingAdapter's binding and ActionClickListener's ticket rebuild can read them without further
 * lookups.
 */
package adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.obteto.android.Loteria.R

/**
 * Each id must exist in the inflated layout, because every field is declared non-null and a
 * missing view makes construction throw.
 */
class BetViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val idText: TextView = itemView.findViewById(R.id.bet_id_text)
    val checkBox: CheckBox = itemView.findViewById(R.id.bet_check_box)
    val gameNumberText: TextView = itemView.findViewById(R.id.game_number_text)
    val playedText: TextView = itemView.findViewById(R.id.played_numbers_text)
    val progressBar: ProgressBar = itemView.findViewById(R.id.hit_progress_bar)
    val hitsText: TextView = itemView.findViewById(R.id.hits_text)
    val deleteButton: ImageButton = itemView.findViewById(R.id.bet_delete_button)
}
