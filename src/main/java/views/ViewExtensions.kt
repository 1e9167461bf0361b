package views

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.util.ViewUtils

/** Makes the view visible. */
fun View.show() = ViewUtils.show(this)

/** Removes the view from the layout (GONE). */
fun View.hide() = ViewUtils.hide(this)

/** Sets the text of the TextView [id] of this screen. */
fun Activity.setText(id: Int, text: CharSequence?) {
    // A missing view is ignored; a view that is not a TextView throws ClassCastException.
    findViewById<TextView>(id)?.text = text
}

/** Sets the click listener of the view [id] of this screen. */
fun Activity.setOnClickListener(id: Int, listener: View.OnClickListener) {
    // A missing view means no listener is set, without error.
    findViewById<View>(id)?.setOnClickListener(listener)
}
