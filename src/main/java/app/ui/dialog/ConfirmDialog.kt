/*
 * Shows an account-deletion confirmation as an AlertDialog fragment and reports the user's choice
 * through callback: true for the positive button, false for the negative one.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.obteto.android.Loteria.R

/**
 * Asks the user to confirm deleting the account; [callback] gets true (confirm) or false.
 */
class ConfirmDialog : DialogFragment() {

    /**
     * Not saved with the fragment, so a dialog recreated by the system starts with it null and its
     * buttons only close the dialog.
     */
    var callback: ((Any?) -> Any?)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.delete_account_title)
            .setMessage(R.string.delete_account_message)
            .setPositiveButton(R.string.confirm) { _, _ -> callback?.invoke(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> callback?.invoke(false) }
            .create()

    fun show(manager: FragmentManager) {
        show(manager, "ConfirmDialog")
    }
}
