/*
 * Inflates one search-list row and keeps its three text views, adding the row to the parent when
 * asked.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.obteto.android.Loteria.R

/**
 * The views of layout item_lottery (one lotérica of the search list).
 */
class ItemLotteryBinding private constructor(
    @JvmField val root: View,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val detailText: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemLotteryBinding {
            // Passing false makes inflate return the row itself, while the row still gets the
            // parent's layout params.
            val root = inflater.inflate(R.layout.item_lottery, parent, false)
            // With a null parent the row is never attached, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            return ItemLotteryBinding(
                root,
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.detailText)
            )
        }
    }
}
