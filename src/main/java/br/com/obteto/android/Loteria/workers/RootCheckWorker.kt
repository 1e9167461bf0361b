/*
 * Checks whether the device is rooted, stores the answer on the application instance's
 * appInitializer, and sends it as a "RootCheck" analytics event. Any Throwable is logged, marked
 * as "Failure" in the crash-log keys, and returned as failure without retry.
 */
package br.com.obteto.android.Loteria.workers

import analytics.AnalyticsEvent
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.ScreenshotUtils
import br.com.obteto.android.Loteria.application.LoteriaApplication
import device.RootChecker
import kotlinx.serialization.json.internal.ErrorLogger
import app.services.AppLog

class RootCheckWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(
    context,
    workerParams
) {
    override fun doWork(): Result {
        return try {
            AppLog.logInfo("[RootCheckWorker]Verificando se o dispositivo est\u00e1 rootado")
            val rootChecker = RootChecker(
                context
            )
            val isRooted = rootChecker.isDeviceRooted()
            // Kept on the application singleton so the result outlives this worker.
            LoteriaApplication.instance.appInitializer.isRooted = isRooted
            val data = AnalyticsEvent(
                context, 10
            )
            data.putBoolean("isRooted", isRooted)
            data.logEvent("RootCheck")
            ScreenshotUtils.logContext.setCustomStringKey("RootCheckWorker", "Success")
            AppLog.logInfo("[RootCheckWorker]Verifica\u00e7\u00e3o finalizada")
            Result.success()
        }catch (e: Throwable){
            ErrorLogger.log("[RootCheckWorker]Erro ao executar worker", e, AppLog)
            ScreenshotUtils.logContext.setCustomStringKey("RootCheckWorker", "Failure")

            Result.failure()
        }



    }
}
