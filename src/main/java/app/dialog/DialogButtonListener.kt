package app.dialog

import android.app.Dialog
import android.view.View

/**
 * Click on a dialog's button: kind 5 closes the dialog.
 */
class DialogButtonListener(@JvmField val dialog: Dialog, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // kind is not read, so every click closes the dialog.
        dialog.dismiss()
    }
}
