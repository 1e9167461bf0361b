package clicks

import android.view.View

/**
 * A click listener that hands the clicked view to [action]. [kind] is kept from the callers'
 * constructor.
 */
class ClickListenerAdapter(private val action: (Any?) -> Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The action's return value is ignored.
        action(view)
    }
}
