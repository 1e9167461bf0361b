/*
 * Inflates the dialog_lottery layout for an activity and wraps it in a LotteryDialogBinding. It
 * keeps the cancel, pending and save buttons as non-null fields. All lookups happen in init, so a
 * layout lacking any of the three buttons fails when the object is constructed rather than later,
 * on a click.
 */
package lottery.dialog

import android.app.Activity
import android.view.LayoutInflater

import androidx.appcompat.widget.LinearLayoutCompat

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.component.LoteriaTextView

import databinding.LotteryDialogBinding

class LotteryDialogViews(val activity: Activity) {
    val binding: LotteryDialogBinding
    val saveButton: LoteriaTextView
    val cancelButton: LoteriaTextView
    val pendingButton: LoteriaTextView

    /**
     * Views are looked up in the order cancel, pending, save. The first one missing stops the
     * search, and missingId holds its id for the error message.
     */
    init {
        // The layout is inflated with no parent and is not attached, so the caller must place the
        // root, for example in a dialog.
        val root = LayoutInflater.from(activity).inflate(R.layout.dialog_lottery, null, false)
        var missingId = R.id.cancel_button
        val cancelView = root.findViewById<LoteriaTextView>(R.id.cancel_button)
        var pendingView: LoteriaTextView? = null
        var saveView: LoteriaTextView? = null
        if (cancelView != null) {
            missingId = R.id.pending_button
            pendingView = root.findViewById(R.id.pending_button)
            if (pendingView != null) {
                missingId = R.id.save_button
                saveView = root.findViewById(R.id.save_button)
            }
        }
        // After this check the three views are smart-cast to non-null for the assignments below.
        if (cancelView == null || pendingView == null || saveView == null) {
            throw NullPointerException("Missing required view with ID: " + root.getResources()
                .getResourceName(missingId))
        }
        // The cast throws ClassCastException if the layout's root is not a LinearLayoutCompat.
        this.binding = LotteryDialogBinding(
            root as LinearLayoutCompat,
            cancelView,
            pendingView,
            saveView
        )
        this.saveButton = saveView
        this.cancelButton = cancelView
        this.pendingButton = pendingView
    }
}
