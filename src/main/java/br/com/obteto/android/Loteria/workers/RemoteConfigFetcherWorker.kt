/*
 * Fetches remote config in the background and maps fetch errors to WorkManager results. A success
 * is logged and reported. An InterruptedException or TimeoutException is always retried, while an
 * ExecutionException fails unless its cause chain is a client exception wrapping an IOException.
 * Other exceptions are not caught here and leave doWork.
 */
package br.com.obteto.android.Loteria.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.RemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import app.services.AppLog
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

class RemoteConfigFetcherWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(
    context,
    workerParams
) {

    /**
     * Decides between retry and failure. The network check comes first, so even with retry false
     * an ExecutionException caused by FirebaseRemoteConfigClientException(IOException) is retried.
     * Otherwise retry true always retries; from the fifth attempt on, it is logged as an exception
     * rather than as info. For example, a timeout on runAttemptCount 5 is logged with logException
     * and still retried.
     */
    private fun handleFetchError(e: Exception, retry: Boolean): Result {

        // A network failure inside the client exception is always retried
        if (e.cause is FirebaseRemoteConfigClientException &&
                e.cause?.cause is IOException) {
            AppLog.logInfo("Retentando pegar firebaseConfig. count[$runAttemptCount] Erro[${e.message}]")
            return Result.retry()
        }

        if (retry) {
            if (runAttemptCount < 5) {
                AppLog.logInfo("Erro pegando remote config pelo worker. Retentando. count[$runAttemptCount] error[${e.message}]")
            }else{
                AppLog.logException(Exception("Erro pegando remote config pelo worker. Retentando. count[$runAttemptCount]", e))

            }
            return Result.retry()
        }else{
            AppLog.logException(Exception("Erro pegando remote config pelo worker. Parando. count[$runAttemptCount]", e))
        }

        return Result.failure()
    }

    override fun doWork(): Result {

         // The finally block logs "finished" after success, after a handled error, and when an
         // uncaught exception leaves.
         return try{
             AppLog.logInfo("RemoteConfigFetcherWorker: starting")
             val remoteConfigHelper = RemoteConfigHelper()
             val result = remoteConfigHelper.fetchRemoteConfig()
                 AppLog.logInfo("Config params updated: $result")

             Result.success()
         }catch (e: ExecutionException){
             handleFetchError(e, false)
         }catch (e: InterruptedException){
             handleFetchError(e, true)

         }catch (e: TimeoutException){
             handleFetchError(e, true)
         }finally {
             AppLog.logInfo("RemoteConfigFetcherWorker: finished")
         }
    }
}
