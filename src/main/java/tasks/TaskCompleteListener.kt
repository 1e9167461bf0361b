package tasks

import app.services.AppLog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Hands a successful task's result to [action]; a failed task is logged. [kind] is kept from the
 * callers' constructor.
 */
class TaskCompleteListener<T>(private val action: (Any?) -> Any?, val kind: Int) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            // result is read only on success; on a failed task reading it throws.
            action(task.result)
        } else {
            // A failure only reaches the debug log; action never runs for it.
            AppLog.logDebug("Task failed: ${task.exception}")
        }
    }
}
