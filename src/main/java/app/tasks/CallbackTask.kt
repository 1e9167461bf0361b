/*
 * Runs one of several deferred jobs, chosen by the integer kind given at construction, and casts
 * target and payload to the types that kind expects. Kinds 0 and 1 unregister a connectivity
 * callback or receiver. Kind 2 resumes a continuation with a failure, and kind 3 runs one
 * outlier-detection pass over all trackers. Kind 4 processes a transport request and delivers the
 * result. Kind 5 drains a limited queue, and any other kind shows search hits on a lottery list
 * screen. Only kind 5 reassigns payload, because it reuses this task for each queued runnable in
 * turn.
 */
package app.tasks

import coroutines.ResumableContinuation

import outlier.EjectionAlgorithm
import outlier.OutlierConfig
import outlier.OutlierDetector

import collect.ArrayImmutableList

import transport.TransportHandler
import transport.TransportRequest

import delivery.Callbacks

import dispatch.DispatchSupport
import dispatch.LimitedQueue

import errors.ExceptionHandling

import context.EmptyContext

import search.SearchRequest
import search.SearchResult

import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity

import com.algolia.search.saas.AlgoliaException

import java.util.Random
import java.util.concurrent.atomic.AtomicLong

import org.json.JSONArray
import org.json.JSONObject

import lottery.LotteryInfo
import lottery.LotteryItem

import app.services.AppLog

import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class CallbackTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField var payload: Any?
) : Runnable {
    /**
     * Builds a kind-2 task, with the throwable in target and the continuation in payload, matching
     * the casts that run performs for that kind.
     */
    constructor(continuation: ResumableContinuation, e: Throwable) : this(kind = 2, target = e, payload = continuation)

    override fun run() {
        when (kind) {
            // Kinds 0 and 1 each undo one registration; a target or payload of the wrong type
            // fails with a ClassCastException.
            0 -> {
                val manager = (target as ConnectivityMonitor).connectivityManager
                manager.unregisterNetworkCallback(payload as ConnectivityCallback)
                return
            }
            1 -> {
                val context = (target as ConnectivityMonitor).context
                context.unregisterReceiver(payload as ConnectivityReceiver)
                return
            }
            // Resuming through intercepted() routes the failure through the continuation's
            // interceptor, so the continuation resumes wherever that interceptor dispatches it.
            2 -> {
                (payload as ResumableContinuation).intercepted().resumeWith(
                    Result.failure(target as Throwable)
                )
                return
            }
            3 -> {
                val detector = target as OutlierDetector

                // This one tick is the timestamp used for every ejection in this pass and for the
                // un-ejection check at the end.
                detector.detectionStartTime = detector.ticker.read()

                // The inactive counter is zeroed and becomes the active one, so new calls count
                // from zero. The previous interval's totals end up in the inactive slot, and those
                // are what both ejection algorithms read.
                for (tracker in detector.trackers.delegate.values) {
                    val inactive = tracker.inactiveCounter
                    (inactive.successes as AtomicLong).set(0L)
                    (inactive.failures as AtomicLong).set(0L)

                    // swap slots
                    val old = tracker.activeCounter
                    tracker.activeCounter = tracker.inactiveCounter
                    tracker.inactiveCounter = old
                }

                val request = payload as OutlierConfig

                // success-rate ejection runs before failure-percentage ejection
                val actions = kotlin.run {
                    val hasSuccessRate = request.successRateEjection != null
                    val hasFailurePercentage = request.failurePercentageEjection != null

                    // Success-rate ejection is added first, so it runs first. With neither
                    // ejection configured, the shared empty list is used and no algorithm runs.
                    val actionsBuffer = arrayOfNulls<Any>(4)
                    var filled = 0

                    if (hasSuccessRate) {
                        // Kind 1 selects the success-rate branch below and kind 0 selects the
                        // failure-percentage branch.
                        actionsBuffer[filled++] = EjectionAlgorithm(request, 1)
                    }

                    if (hasFailurePercentage) {
                        actionsBuffer[filled++] = EjectionAlgorithm(request, 0)
                    }

                    if (filled == 0) return@run ArrayImmutableList.EMPTY

                    ArrayImmutableList<Any>(actionsBuffer, filled)
                }

                for (item in actions) {
                    val action = item as EjectionAlgorithm
                    val trackerMap = detector.trackers
                    val currentTickMs: Long = detector.detectionStartTime

                    when (action.kind) {
                        0 -> {
                            val config = action.config
                            // trackersWithVolume is given requestVolume as its limit. If it
                            // returns fewer trackers than minimumHosts, this algorithm is skipped
                            // for the pass.
                            val trackers = OutlierDetector.trackersWithVolume(
                                trackerMap,
                                config.failurePercentageEjection.requestVolume
                            )
                            val settings = config.failurePercentageEjection
                            if (trackers.size < settings.minimumHosts) continue
                            if (trackers.isEmpty()) continue

                            for (tracker in trackers) {
                                // Ejecting stops once the share of ejected trackers reaches
                                // maxEjectionPercent, so trackers later in the list are left in
                                // service.
                                if (trackerMap.ejectedPercentage() >= config.maxEjectionPercent) break

                                if (tracker.totalRequests() < settings.requestVolume) continue

                                val permittedPercentage = settings.threshold.toDouble()

                                val failureCount = (tracker.inactiveCounter.failures as AtomicLong).get().toDouble()
                                val requestCount = tracker.totalRequests().toDouble()
                                val failureFraction = failureCount / requestCount
                                // The threshold is a percentage. With threshold 85, a tracker with
                                // 90 failures in 100 requests gives 0.9 > 0.85 and is ejected if a
                                // roll from 0 to 99 falls below enforcementPercentage.
                                if (failureFraction > permittedPercentage / 100.0 &&
                                    Random().nextInt(100) < settings.enforcementPercentage
                                ) {
                                    tracker.eject(currentTickMs)
                                }
                            }
                        }

                        else -> {
                            val config = action.config
                            val trackers = OutlierDetector.trackersWithVolume(
                                trackerMap,
                                config.successRateEjection.requestVolume
                            )

                            val settings = config.successRateEjection
                            if (trackers.size < settings.minimumHosts) continue
                            if (trackers.isEmpty()) continue

                            // Each tracker's success rate comes from last interval's counts. The
                            // mean and population standard deviation of these rates set the
                            // ejection cutoff.
                            val stats = trackers.map { tracker ->
                                val successCount = (tracker.inactiveCounter.successes as AtomicLong).get()
                                val total = tracker.totalRequests()

                                successCount.toDouble() / total.toDouble()
                            }

                            val mean = stats.sum() / stats.size

                            val variance = stats.sumOf { stat ->
                                val diff = stat - mean
                                diff * diff
                            } / stats.size

                            val stdDev = sqrt(variance)

                            // The threshold is in thousandths of a standard deviation. Threshold
                            // 1900 gives 1.9, so with mean 0.9 and standard deviation 0.05 the
                            // lower bound is 0.9 - 0.095 = 0.805.
                            val tMultiplier = (settings.threshold / 1000.0f).toDouble()
                            val lowerBound = mean - (stdDev * tMultiplier)

                            for (tracker in trackers) {
                                if (trackerMap.ejectedPercentage() >= config.maxEjectionPercent) break

                                val successCount = (tracker.inactiveCounter.successes as AtomicLong).get()
                                val total = tracker.totalRequests()
                                // A tracker below the bound is ejected only with probability
                                // enforcementPercentage in 100. The ejection cap is checked again
                                // before each tracker.
                                if (successCount.toDouble() / total.toDouble() < lowerBound &&
                                    Random().nextInt(100) < settings.enforcementPercentage
                                ) {
                                    tracker.eject(currentTickMs)
                                }
                            }
                        }
                    }
                }

                val trackerMap = detector.trackers
                val currentTickMs = detector.detectionStartTime

                // Runs after both algorithms and covers every tracker, including those ejected
                // earlier in this same pass.
                fun releaseEjected() {
                    for (tracker in trackerMap.delegate.values) {
                        if (!tracker.isEjected()) {
                            // the ejection count never drops below zero
                            tracker.ejectionCount = if (tracker.ejectionCount == 0) 0 else tracker.ejectionCount - 1
                        }
                        if (tracker.isEjected()) {
                            // Ejection time grows with the count and is capped at the larger of
                            // base and max ejection time. With base 10000, count 3 and max 300000,
                            // min(30000, 300000) applies, so the tracker is released once the tick
                            // passes ejectedAt + 30000.
                            val maxEjection = max(
                                tracker.config.baseEjectionTime,
                                tracker.config.maxEjectionTime
                            )
                            val ejectedAt = tracker.ejectionTime
                            if (currentTickMs >
                                min(tracker.config.baseEjectionTime * tracker.ejectionCount, maxEjection) + ejectedAt
                            ) {
                                tracker.uneject()
                            }
                        }
                    }
                }

                releaseEjected()

                return
            }
            4 -> {
                // The request is processed on this thread, and the result goes to the callback
                // that was read from the request before processing.
                val request = payload as TransportRequest
                val callback = request.callback
                val result = (target as TransportHandler).process(request)
                Callbacks.deliver(callback, result)
                return
            }
            5 -> {
                // Counts the tasks run in this invocation, so one worker does not keep its thread
                // indefinitely.
                var tasksRun = 0

                val queue = target as LimitedQueue
                try {
                    while (true) {
                        // A failing task is passed to the exception handler, so it does not end
                        // the loop.
                        try {
                            val block = payload as Runnable
                            block.run()
                        } catch (e: Throwable) {
                            ExceptionHandling.handle(e, EmptyContext.INSTANCE)
                        }
                        val nextTaskMaybe = queue.nextTaskOrRelease()

                        // A null next task ends this worker's run, and runningWorkers is not
                        // touched here.
                        val nextTask = nextTaskMaybe ?: return

                        payload = nextTask

                        // after 16 tasks, hand the worker back if the dispatcher wants to re-dispatch
                        if (++tasksRun >= 16) {
                            if (DispatchSupport.isDispatchNeeded(queue.dispatcher, queue)) {
                                // Re-dispatching this same task carries the next runnable already
                                // stored in payload, so that runnable runs first when the worker
                                // resumes.
                                DispatchSupport.dispatch(queue.dispatcher, queue, this)
                                return
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Reached only on errors outside the per-task catch, such as from the queue or
                    // the dispatcher. The running-worker count is decremented under the queue lock
                    // before the error propagates.
                    val lock = queue.lock
                    synchronized(lock) {
                        LimitedQueue.runningWorkers.decrementAndGet(queue)
                    }
                    throw e
                }
            }
            else -> {
                val request = target as SearchRequest
                // A cancelled request skips both rendering and error reporting.
                if (request.isCancelled) return

                val appDelegate = request.owner.handler as com.google.gson.internal.ResultHandler
                val result = payload as SearchResult

                fun displayLotteriesFromAnswer(answer: JSONObject?, error: AlgoliaException?) {
                    answer?.apply {
                        val lotteryActivity = appDelegate.target as ListOfLotteryActivity
                        // A missing hits array is treated as empty, so the screen is not updated.
                        val hits = optJSONArray("hits") ?: JSONArray()

                        val hitIndexes: IntRange = 0 until hits.length()
                        val rawObjects = hitIndexes.map { index -> hits.optJSONObject(index) }
                        // Each hit supplies a code plus name, address, state and city fields.
                        // getString throws if any of these keys is absent.
                        val lotteries = rawObjects.map { jsonObj ->
                            val code = jsonObj.getString("codigo")
                            val lotteryDetails = LotteryInfo(0).apply {
                                setName(jsonObj.getString("nome"))
                                setAddress(jsonObj.getString("endereco"))
                                setState(jsonObj.getString("uf"))
                                setCity(jsonObj.getString("cidade"))
                            }
                            LotteryItem(lotteryDetails, code)
                        }

                        // An empty result leaves the screen as it is instead of clearing it.
                        if (lotteries.isNotEmpty()) {
                            lotteryActivity.showLotteries(lotteries)
                        }
                    }

                    // A search error is wrapped and reported. If the answer and the error are both
                    // present, both are handled.
                    error?.apply {
                        val searchFailure = Exception("Error searchin on Algolia", this)
                        AppLog.instance.report(searchFailure)
                    }
                }

                displayLotteriesFromAnswer(result.content, result.error)
                return
            }
        }
    }
}
