package replay

import android.view.View
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity

/**
 * The main screen's reload button: stops the result listeners and starts them again, so the
 * tiles are filled anew. [kind] is kept from the callers' constructor.
 */
class ReplayClickListener(private val activity: LoteriaActivity, val kind: Int) : View.OnClickListener {
    /**
     * The clicked view is not used; both calls go to the activity in this order.
     */
    override fun onClick(view: View) {
        activity.onLoginStateChanged(false)
        activity.onSessionEnd()
    }
}
