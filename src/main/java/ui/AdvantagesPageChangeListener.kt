package ui

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.AdvantagesActivity

/**
 * On the last page of the advantages the skip button reads "start".
 */
class AdvantagesPageChangeListener(private val activity: AdvantagesActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Taken from the adapter's PAGES, so an added page moves the start label with it.
        val last = position == AdvantagesPagerAdapter.PAGES.size - 1
        // A missing skip button is ignored.
        activity.findViewById<TextView>(R.id.btnSkip)?.setText(if (last) R.string.advantages_start else R.string.advantages_skip)
    }
}
