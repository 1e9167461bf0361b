/*
 * Writes a row checkbox's new state into the BettingAdapter record at the position captured when
 * the row was bound. Any failure is logged rather than thrown.
 */
package adapter

import android.widget.CompoundButton

import kotlinx.serialization.json.internal.ErrorLogger

import app.services.AppLog

class BetCheckListener internal constructor(private val adapter: BettingAdapter, private val position: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        try {
            val items = adapter.items
            // This guards position >= size, e.g. 3 items and position 3, which is logged and
            // ignored.
            if (items.size < position + 1) {
                AppLog
                    .logInfo("HitRowAdapter.getView(): IndexOutOfBoundsException: ElementsSize[" + adapter.items.size + "] index[" + position + "]")
                return
            }
            adapter.items[position].isChecked = isChecked
        } catch (ex: Throwable) {
            ErrorLogger.log("Erro ao marcar checkbox", ex, AppLog)
        }
    }
}
