package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A message in an alert with an OK button; [onOk] runs when it is pressed.
 */
object Dialogs {
    @JvmStatic
    fun show(activity: Activity, message: CharSequence?, onOk: () -> Any?) {
        // A finishing activity gets no dialog, and onOk never runs.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // Runs after the dialog is dismissed.
                onOk()
            }
            .show()
    }
}
