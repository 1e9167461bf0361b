package tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import app.services.AppLog

/**
 * Completion listener of the Remote Config settings task (the app's case of the merged
 * app/callbacks/RoutingCallback, which stays out of the build). `kind` is kept from the callers'
 * constructor.
 */
class CompletionListener<T>(
    val kind: Int
) : OnCompleteListener<T> {

    /**
     * A successful task returns without logging. A failure with no exception is only logged at
     * debug level, so no Exception is built around a null cause.
     */
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            return
        }
        if (task.exception == null) {
            AppLog.logDebug("Error setting remoteconfig (exception null)")
            return
        }
        // The !! holds because the null case returned just above.
        AppLog.logException(
            Exception("Error setting remoteconfig", task.exception!!)
        )
    }
}
