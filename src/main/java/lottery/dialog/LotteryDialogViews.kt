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
     * search, and i holds its id for the error message.
     */
    init {
        val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_lottery, null, false)
        var i = R.id.cancel_button
        val loteriaTextView = inflate.findViewById<LoteriaTextView>(R.id.cancel_button)
        var loteriaTextView2: LoteriaTextView? = null
        var loteriaTextView3: LoteriaTextView? = null
        if (loteriaTextView != null) {
            i = R.id.pending_button
            loteriaTextView2 = inflate.findViewById(R.id.pending_button)
            if (loteriaTextView2 != null) {
                i = R.id.save_button
                loteriaTextView3 = inflate.findViewById(R.id.save_button)
            }
        }
        // Inflating a layout that lacks any of the three buttons throws here, naming that button.
        if (loteriaTextView == null || loteriaTextView2 == null || loteriaTextView3 == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.getResources()
                .getResourceName(i))
        }
        this.binding = LotteryDialogBinding(
            inflate as LinearLayoutCompat,
            loteriaTextView,
            loteriaTextView2,
            loteriaTextView3
        )
        this.saveButton = loteriaTextView3
        this.cancelButton = loteriaTextView
        this.pendingButton = loteriaTextView2
    }
}
