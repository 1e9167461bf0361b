package app.ads

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import com.google.android.gms.tasks.OnFailureListener
import logging.AppLog
import kotlin.jvm.functions.Function1

/**
 * One class serves two callback types; kind chooses the behaviour.
 */
class TaskCallbackAdapter(val callback: Function1<Any?, Unit>, val kind: Int) : OnFailureListener, ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            1 -> ActivityResultCallerKt.a(callback, result)
            else -> ActivityResultCallerKt.b(callback, result)
        }
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                kotlinx.serialization.json.internal.a_2.e("Error on signOut", e, AppLog.appLogger)
                // Both failure branches pass the exception on after logging.
                callback.invoke(e)
            }
            else -> {
                AppLog.appLogger.logDebug("Erro ao salvar usuário")
                callback.invoke(e)
            }
        }
    }
}
