package callbacks

import android.view.View
import android.widget.AdapterView
import br.com.obteto.android.Loteria.WidgetPreference

/**
 * Spinner selection listener chosen by [kind]: 0 keeps the game title picked in
 * [WidgetPreference] as its selectedGameName.
 */
class ItemSelectionHandler(val owner: Any, val kind: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Kinds other than 0 ignore the selection.
        when (kind) {
            0 -> {
                val activity = owner as WidgetPreference
                // The item's text is stored; with no item at that position the name becomes empty.
                activity.selectedGameName = parent?.getItemAtPosition(position)?.toString() ?: ""
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
