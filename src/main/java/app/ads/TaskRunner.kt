package app.ads

import com.google.android.gms.ads.AdRequest
import app.core.BannerAdType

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
     * Each kind reads target and argument as the pair of types its branch expects.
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
        }
    }
}
