/*
 * Supplies the advantages pager, each page a centred TextView built in code from one string
 * resource of PAGES. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed.
 */
package ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import br.com.obteto.android.Loteria.R

/**
 * The pages of the advantages screen, one text each.
 */
class AdvantagesPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = PAGES.size

    override fun getItem(position: Int): Fragment = AdvantagesPage().apply {
        // The text id travels in the arguments, so a page the manager recreates still knows its
        // text.
        arguments = Bundle().apply { putInt(AdvantagesPage.TEXT, PAGES[position]) }
    }

    /** One page: its text, centred. */
    class AdvantagesPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                // requireArguments throws for a page created without arguments.
                setText(requireArguments().getInt(TEXT))
            }

        companion object {
            const val TEXT = "text"
        }
    }

    companion object {
        /**
         * The order here is the page order; AdvantagesPageChangeListener treats the last index as
         * the start page.
         */
        val PAGES = intArrayOf(R.string.advantages_page_results, R.string.advantages_page_bets, R.string.advantages_page_notifications)
    }
}
