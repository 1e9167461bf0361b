/*
 * Schedules one-time WorkManager jobs for widget refresh, notification payload processing and
 * remote config fetching. Each job requires a connected network. The three enqueue methods build
 * input Data and constraints, then hand off to enqueueWork. enqueueWork makes sure WorkManager is
 * initialised through AndroidX Startup, then enqueues unique work named by the tag. Errors inside
 * enqueueWork are logged through AppLog and never rethrown to the caller.
 */
package app.background

import android.content.Context
import androidx.startup.AppInitializer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import app.services.AppLog
import br.com.obteto.android.Loteria.workers.ProcessNotificationDataWorker
import br.com.obteto.android.Loteria.workers.RemoteConfigFetcherWorker
import br.com.obteto.android.Loteria.workers.WidgetWorker
import lottery.LotteryGame

class WidgetUpdater(val context: Context) {

    /**
     * A null gameConfig leaves the input data empty, so key "gameType" is absent.
     */
    fun enqueueWidget(gameConfig: LotteryGame? = null) {
        val data = Data.Builder()
        // The id is stored as its decimal string, so an id of 5 becomes "5".
        gameConfig?.let { data.putString("gameType", it.codigo.id.toString()) }
        val builtData = data.build()

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // All widget jobs share the name "widget". Under the default KEEP, a request for a
        // different game is dropped while an earlier widget job is still pending.
        enqueueWork(WidgetWorker::class.java, builtData, constraints, "widget")
    }

    fun enqueueNotificationData(data: Data?) {
        // A null payload becomes empty Data, so the worker is still enqueued.
        val resolved = data ?: Data.Builder().build()
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // APPEND_OR_REPLACE starts a fresh chain when the earlier notification work has failed or
        // been cancelled, so one bad payload does not block later ones.
        enqueueWork(ProcessNotificationDataWorker::class.java, resolved, constraints, "notification_data", ExistingWorkPolicy.APPEND_OR_REPLACE)
    }

    /**
     * No input data is passed; under KEEP only one fetch is queued at a time.
     */
    fun enqueueRemoteConfig() {
        try {
            val data = Data.Builder().build()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            enqueueWork(RemoteConfigFetcherWorker::class.java, data, constraints, "RemoteConfig")
        } catch (t: Throwable) {
            AppLog
                .logException(Exception("Error starting remote config worker", t))
        }
    }

    /**
     * The lock is this instance, so separate WidgetUpdater objects do not exclude each other.
     */
    @Synchronized
    fun enqueueWork(
        workerClass: Class<out ListenableWorker>,
        data: Data,
        constraints: Constraints,
        tag: String,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
    ) {
        try {
            AppLog
                .logInfo("Starting wm for tag[$tag]")

            // The tag is also added as a plain tag, so the work can be found or cancelled by tag
            // as well as by unique name.
            val request = OneTimeWorkRequest.Builder(workerClass)
                .setInputData(data)
                .addTag(tag)
                .setConstraints(constraints)
                .build()

            try {
                val instance = AppInitializer.getInstance(context)
                // If the Startup initializer did not run eagerly, it is run here before
                // getInstance. An initialisation failure is logged and enqueuing is still tried;
                // if getInstance then fails, the outer catch logs it.
                if (!instance.isEagerlyInitialized(WorkManagerInitializer::class.java)) {
                    instance.initializeComponent(WorkManagerInitializer::class.java)
                }
            } catch (t: Throwable) {
                AppLog
                    .logException(Exception("Error initializing WorkManager for tag[$tag]", t))
            }

            // The tag doubles as the unique work name. With KEEP, a request is dropped while work
            // of that name is still pending or running, so repeated calls collapse into one job;
            // notifications append theirs, so each payload runs after the one before.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(tag, policy, request)
        } catch (t: Throwable) {
            AppLog
                .logException(Exception("Error starting WorkManager for tag[$tag]", t))
        }
    }
}
