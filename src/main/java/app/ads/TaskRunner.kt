package app.ads

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.internal.InternalTokenResult
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ktx.`RemoteConfigKt$configUpdates$1$registration$1`
import app.config.ConfigUpdateListener
import app.core.BannerAdType
import app.jobs.JobStarter

/**
 * [Runnable] that runs one of several deferred tasks, chosen by [kind],
 * on the captured [target] and [argument].
 */
class TaskRunner(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    /**
     * Each kind reads target and argument as the pair of types its branch expects. A kind that is
     * not listed falls through to the ConstraintTrackingWorker call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val adType = argument as BannerAdType
                val loader = target as BannerAdLoader
                // A fresh request is built and the listener attached before loadAd, so callbacks
                // from this load reach BannerAdListener tagged with adType.
                val request = AdRequest.Builder().build()
                val listener = BannerAdListener(loader, adType)
                loader.adView.setAdListener(listener)
                loader.adView.loadAd(request)
            }
            // Kind 1 hands the job parameters to JobStarter for the given service.
            1 -> {
                val parameters = argument as JobParameters
                JobInfoSchedulerService.a
                JobStarter.start(target as JobInfoSchedulerService, parameters)
            }
            2 -> TrustedWebActivityServiceConnectionPool.a(target as TrustedWebActivityServiceConnectionPool, argument as Uri)
            3 -> ViewTransition.a(target as ViewTransition, argument as Array<View>)
            4 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, argument as Typeface)
            5 -> DispatchQueue.a(target as DispatchQueue, argument as Runnable)
            6 -> ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, argument as Context)
            7 -> {
                // The table names arrive as an array and are passed on together with the client
                // taken from target.
                val tableNames = argument as Array<String>
                `MultiInstanceInvalidationClient$callback$1`.b(target as MultiInstanceInvalidationClient, tableNames)
            }
            8 -> TransactionExecutor.a(target as Runnable, argument as TransactionExecutor)
            9 -> WorkerWrapper.a(target as WorkerWrapper, argument as ListenableFuture<*>)
            10 -> TimeLimiter.a(target as TimeLimiter, argument as StartStopToken)
            11 -> ConstraintTracker.a(target as List<*>, argument as ConstraintTracker<*>)
            12 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<*>)
            13 -> AndroidAppCheckTokenProvider.f(target as TokenProvider.TokenChangeListener, argument as AppCheckTokenResult)
            14 -> AndroidAuthTokenProvider.c(target as TokenProvider.TokenChangeListener, argument as InternalTokenResult)
            // Kinds 15 and 16 take the same Runnable but need a FragmentActivity and a plain
            // Activity respectively.
            15 -> ActivityScope.a(target as FragmentActivity, argument as Runnable)
            16 -> ActivityScope.b(target as Activity, argument as Runnable)
            17 -> FirestoreClient.s(target as FirestoreClient, argument as TaskCompletionSource<Void>)
            18 -> FirestoreClient.t(target as FirestoreClient, argument as User)
            19 -> FirestoreClient.q(target as FirestoreClient, argument as List<*>)
            20 -> DeviceCacheManager.a(target as DeviceCacheManager, argument as Context)
            21 -> AppStartTrace.a(target as AppStartTrace, argument as TraceMetric.Builder)
            22 -> {
                val update = argument as ConfigUpdate
                `RemoteConfigKt$configUpdates$1$registration$1`.a(target as ConfigUpdateListener, update)
            }
            23 -> FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation)
            // Kind 24 uses a String as its target, unlike kind 23, which takes a Policy.
            24 -> FragmentStrictMode.a(target as String, argument as Violation)
            else -> ConstraintTrackingWorker.c(target as ConstraintTrackingWorker, argument as ListenableFuture<*>)
        }
    }
}
