package app.ads

import android.content.Context
import android.os.Handler
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.util.Date

class ContinuationCapture(val owner: Any?,
    val state: Any?,
    val handler: Any?,
    val extra: Any?,
    val extras: Any?) : NativeAd.OnNativeAdLoadedListener, Continuation<Any?, Any?> {
    /**
     * Queues the ad only while under maxAds and hands it to a waiting callback once, clearing it.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val manager = owner as NativeAdManager
        val queueSize = manager.adQueue.size
        val maxAds = manager.maxAds
        val adQueue = manager.adQueue
        if (queueSize < maxAds) {
            adQueue.add(nativeAd)
            val callback = manager.pendingCallback
            callback?.invoke(nativeAd)
            manager.pendingCallback = null
        }
        val ref = state as kotlin.jvm.internal.Ref.IntRef
        // Resets the retry count after a successful load.
        ref.element = 0
        // If queue not full, load more
        if (adQueue.size < manager.maxAds) {
            val runnable = DispatchRunnable(manager, ref, extra as Context, extras as String, handler as Handler, 1)
            (handler as Handler).postDelayed(runnable, 500L)
        } else {
            // A full queue ends the loading cycle.
            manager.loading = false
        }
    }

    /**
     * Passes the captured tasks, date and map on to ConfigFetchHandler unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val configFetchHandler = owner as ConfigFetchHandler
        val earlier = state as Task<Any>
        val date = extra as Date
        val resourcesLocation = extras as Map<*, *>
        return ConfigFetchHandler.a(configFetchHandler, earlier, handler as Task<Any>, date, resourcesLocation, task)
    }
}
