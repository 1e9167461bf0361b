package databinding

import androidx.appcompat.widget.LinearLayoutCompat
import br.com.obteto.android.Loteria.ui.component.LoteriaTextView

/**
 * The views of layout dialog_lottery.
 */
class LotteryDialogBinding(
    @JvmField val root: LinearLayoutCompat,
    @JvmField val cancelButton: LoteriaTextView,
    @JvmField val pendingButton: LoteriaTextView,
    @JvmField val saveButton: LoteriaTextView,
)
