package ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Small helpers to wire a screen's buttons and tell the user something (toast or alert).
 */
object ButtonBinder {

    /** Sets the text of the button (any TextView) [id] of [activity]. */
    @JvmStatic
    fun setLabel(activity: Activity, id: Int, text: CharSequence?) {
        // A missing view is ignored rather than reported.
        activity.findViewById<TextView>(id)?.text = text
    }

    @JvmStatic
    fun bindText(activity: Activity, id: Int, text: CharSequence?) = setLabel(activity, id, text)

    /** Runs [action] with the clicked view when view [id] of [activity] is clicked. */
    @JvmStatic
    fun setClick(activity: Activity, id: Int, action: (View) -> Any?) {
        // Only the clicked view is passed on; the action's result is dropped.
        activity.findViewById<View>(id)?.setOnClickListener { view -> action(view) }
    }

    @JvmStatic
    fun setClick(activity: Activity, id: Int, listener: View.OnClickListener) {
        activity.findViewById<View>(id)?.setOnClickListener(listener)
    }

    /**
     * bindClick and bind only forward to setClick.
     */
    @JvmStatic
    fun bindClick(activity: Activity, id: Int, action: (View) -> Any?) = setClick(activity, id, action)

    @JvmStatic
    fun bindClick(activity: Activity, id: Int, listener: View.OnClickListener) = setClick(activity, id, listener)

    @JvmStatic
    fun bind(activity: Activity, id: Int, action: (View) -> Any?) = setClick(activity, id, action)

    @JvmStatic
    fun showToast(context: Context, message: CharSequence?, duration: Int) {
        // duration goes to Toast unchanged, normally Toast.LENGTH_SHORT or LENGTH_LONG.
        Toast.makeText(context, message, duration).show()
    }

    @JvmStatic
    fun showMessage(context: Context, message: CharSequence?, duration: Int) = showToast(context, message, duration)

    @JvmStatic
    fun show(context: Context, message: CharSequence?, duration: Int) = showToast(context, message, duration)

    /** An alert with [message] and an OK button; [onOk] runs when it is pressed. */
    @JvmStatic
    fun showAlert(activity: Activity, message: CharSequence?, onOk: () -> Any?) {
        // A finishing activity gets no dialog, so onOk never runs for it.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // Dismissed before onOk, so onOk may open another alert.
                onOk()
            }
            .show()
    }

    /**
     * Same name as the toast showMessage; an Activity argument with onOk picks this alert.
     */
    @JvmStatic
    fun showMessage(activity: Activity, message: CharSequence?, onOk: () -> Any?) = showAlert(activity, message, onOk)
}
