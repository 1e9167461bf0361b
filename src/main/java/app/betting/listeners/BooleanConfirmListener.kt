/*
 * Passes its fixed flag to the callback when a dialog button is clicked, then dismisses the
 * dialog.
 */
package app.betting.listeners

import android.content.DialogInterface

class BooleanConfirmListener(val flag: Boolean, val callback: Function1<Boolean, Unit>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        callback(flag)
        dialog.dismiss()
    }
}
