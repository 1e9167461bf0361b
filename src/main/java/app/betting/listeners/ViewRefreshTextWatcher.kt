/*
 * Refreshes the activity's title from the watched view after every text edit; the other two
 * callbacks do nothing.
 */
package app.betting.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

class ViewRefreshTextWatcher(val activity: BettingActivity, val view: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        activity.updateTitle(view)
    }
}
