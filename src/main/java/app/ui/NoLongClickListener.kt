package app.ui

import android.view.View

/**
 * Consumes long clicks so the view shows no context menu.
 */
class NoLongClickListener : View.OnLongClickListener {
    /**
     * Returning true marks the long click as handled, so nothing else reacts to it.
     */
    override fun onLongClick(view: View?): Boolean = true
}
