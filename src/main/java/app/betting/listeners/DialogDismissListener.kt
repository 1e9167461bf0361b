package app.betting.listeners

import android.content.DialogInterface

/**
 * Dialog button that only closes its dialog (the kind is the caller's tag).
 */
class DialogDismissListener(@JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which and kind are not read, so every button closes the dialog.
        dialog.dismiss()
    }
}
