package app.ui

import android.content.DialogInterface
import app.bets.BettingDatabase
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity

/**
 * Yes button of the delete-bets question (kind 1): deletes the checked bets of the list, then
 * reloads it and its empty state.
 */
class ButtonListener(
    @JvmField val activity: BettingListActivity,
    @JvmField val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val adapter = activity.adapter ?: return
        // Ids are collected before anything is deleted. With nothing checked, the database is
        // skipped but the list still reloads.
        val ids = adapter.items.filter { it.isChecked }.map { it.id.toString() }.toTypedArray()
        if (ids.isNotEmpty()) {
            BettingDatabase(activity, 1).deleteBets(ids)
        }
        // The list is reloaded before the empty state is updated, so that state follows the list
        // after the deletion.
        adapter.loadItems()
        activity.updateEmptyState()
        dialog.dismiss()
    }
}
