package dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.obteto.android.Loteria.R

/**
 * Tells the user the app could not connect; [listener] gets true (try again) or false (close).
 */
class ErrorDialog : DialogFragment() {

    /** The screen that asked (set before show). */
    @get:JvmName("getHostActivity")
    @set:JvmName("setHostActivity")
    var activity: Activity? = null

    var listener: ((Any?) -> Any?)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and outside taps cannot close it, so the user must pick one of the two buttons.
        isCancelable = false
        // Without a host set, it uses the fragment's own activity; requireActivity throws when the
        // fragment is detached.
        return AlertDialog.Builder(activity ?: requireActivity())
            .setMessage(R.string.login_error_message)
            .setPositiveButton(R.string.try_again) { _, _ -> listener?.invoke(true) }
            .setNegativeButton(R.string.close) { _, _ -> listener?.invoke(false) }
            .create()
    }

    fun show(manager: FragmentManager) {
        // A fixed tag, so the shown dialog can be found by "ErrorDialog".
        show(manager, "ErrorDialog")
    }
}
