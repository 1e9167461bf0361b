/*
 * Gesture listener fed by RecyclerTouchListener's detector. Returning true from onSingleTapUp is
 * what makes that detector report a tap, which the touch listener uses to open an item's dialog.
 */
package app.auth

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RecyclerLongPressListener(
    @JvmField val recyclerView: RecyclerView,
    @JvmField val listener: RecyclerTouchListener,
) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        val x = e.x
        val y = e.y
        val recyclerViewChild = recyclerView.findChildViewUnder(x, y)
        if (recyclerViewChild != null) {
            val adapter = listener.listener
            if (adapter != null) {
                recyclerView.getChildAdapterPosition(recyclerViewChild)
                adapter.javaClass
            }
        }
    }
}
