/*
 * Passes a failed task's exception to callback after logging. Kind 0 logs the exception as a
 * sign-out error; any other kind logs a debug line about saving the user, without the exception.
 */
package app.ads

import com.google.android.gms.tasks.OnFailureListener
import app.services.AppLog

/**
 * Failure listener; kind chooses the log line.
 */
class TaskCallbackAdapter(val callback: Function1<Any?, Unit>, val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                kotlinx.serialization.json.internal.ErrorLogger.log("Error on signOut", e, AppLog)
                callback.invoke(e)
            }
            else -> {
                AppLog.logDebug("Erro ao salvar usuário")
                callback.invoke(e)
            }
        }
    }
}
