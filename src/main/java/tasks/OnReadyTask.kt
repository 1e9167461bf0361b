package tasks

import app.ads.DeferredAction
import app.ui.BaseActivity2

/**
 * Runs the splash routing step ([DeferredAction] kind 6) once the splash delay is over.
 * [kind] is kept from the callers' constructor.
 */
class OnReadyTask(private val activity: BaseActivity2, val kind: Int) : Runnable {
    override fun run() {
        // A splash closed during the delay routes nowhere.
        if (activity.isFinishing) return
        // A new DeferredAction per run, bound to this activity.
        DeferredAction(activity, 6).invoke()
    }
}
