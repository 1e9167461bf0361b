package app.ads

import android.content.Context
import android.os.Handler
import com.google.android.gms.ads.nativead.NativeAd

class ContinuationCapture(val owner: Any?,
    val state: Any?,
    val handler: Any?,
    val extra: Any?,
    val extras: Any?) : NativeAd.OnNativeAdLoadedListener {
    /**
     * Hands the ad to a waiting callback once, clearing it; otherwise queues it while under maxAds.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val manager = owner as NativeAdManager
        val queueSize = manager.adQueue.size
        val maxAds = manager.maxAds
        val adQueue = manager.adQueue
        val callback = manager.pendingCallback
        if (callback != null) {
            // A waiting slot takes the ad; it is not queued too, so it is shown once.
            callback.invoke(nativeAd)
            manager.pendingCallback = null
        } else if (queueSize < maxAds) {
            adQueue.add(nativeAd)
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
}
