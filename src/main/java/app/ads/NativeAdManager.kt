/*
 * Keeps a pool of preloaded native ads in a process-wide instance and hands one to a container on
 * request. showNativeAd takes the head of adQueue and renders it through populateNativeAdView;
 * when the pool is empty, it stores a pending CallbackDispatcher for the view and container
 * instead. Either way it asks preload to top the pool up. preload starts a load chain only while
 * loading is false, and loadAdWithRetry drives that chain. Each attempt builds an AdLoader whose
 * failures come back through AdLoadListener, and the chain ends when the queue reaches maxAds or
 * the shared retry counter reaches 5.
 */
package app.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import app.services.AppLog
import app.ui.BaseActivity
import br.com.obteto.android.Loteria.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.LinkedList
import kotlin.jvm.internal.Ref

class NativeAdManager : NativeAdSlot {

    // --------------------------------
    // Singleton
    // --------------------------------
    companion object {
        @Volatile
        private var INSTANCE: NativeAdManager? = null

        /**
         * Double-checked locking: once the instance exists, the volatile read skips the lock. The
         * second check inside synchronized keeps two threads that both saw null from each creating
         * an instance.
         */
        fun getInstance(): NativeAdManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: NativeAdManager().also { INSTANCE = it }
            }

        /**
         * Populates a NativeAdView with the contents of a NativeAd.
         */
        fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
            // Set the media view.
            val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
            // Every asset follows one rule. If present, it is filled and shown, and registered on
            // adView where adView has a matching property; if absent, it is set to GONE so the
            // layout collapses around it.
            nativeAd.mediaContent?.let { mediaContent ->
                mediaView.mediaContent = mediaContent
                mediaView.imageScaleType = ImageView.ScaleType.FIT_CENTER
                adView.mediaView = mediaView
                mediaView.visibility = View.VISIBLE
            } ?: run {
                mediaView.visibility = View.GONE
            }
            // Set the headline view.
            val headlineView = adView.findViewById<TextView>(R.id.ad_headline)
            nativeAd.headline?.let { headline ->
                headlineView.text = headline
                adView.headlineView = headlineView
                headlineView.visibility = View.VISIBLE
            } ?: run {
                headlineView.visibility = View.GONE
            }

            // Set the body view.
            val bodyView = adView.findViewById<TextView>(R.id.ad_body)
            nativeAd.body?.let { body ->
                bodyView.text = body
                adView.bodyView = bodyView
                bodyView.visibility = View.VISIBLE
            } ?: run {
                bodyView.visibility = View.GONE
            }

            // Set the call-to-action button.
            val callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
            nativeAd.callToAction?.let { callToAction ->
                callToActionView.text = callToAction
                adView.callToActionView = callToActionView
                callToActionView.visibility = View.VISIBLE
            } ?: run {
                callToActionView.visibility = View.GONE
            }

            // Set the icon view.
            val iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)
            nativeAd.icon?.drawable?.let { iconDrawable ->
                iconView.setImageDrawable(iconDrawable)
                adView.iconView = iconView
                iconView.visibility = View.VISIBLE
            } ?: run {
                iconView.visibility = View.GONE
            }

            // Set the price view.
            val priceView = adView.findViewById<TextView>(R.id.ad_price)
            // Price, store, rating and advertiser are only filled and shown; adView keeps no
            // reference to these views.
            nativeAd.price?.let { price ->
                priceView.text = price
                priceView.visibility = View.VISIBLE
            } ?: run {
                priceView.visibility = View.GONE
            }

            // Set the store view.
            val storeView = adView.findViewById<TextView>(R.id.ad_store)
            nativeAd.store?.let { store ->
                storeView.text = store
                storeView.visibility = View.VISIBLE
            } ?: run {
                storeView.visibility = View.GONE
            }

            // Set the star rating view.
            val ratingBar = adView.findViewById<RatingBar>(R.id.ad_rating_bar)
            nativeAd.starRating?.let { rating ->
                ratingBar.rating = rating.toFloat()
                ratingBar.visibility = View.VISIBLE
            } ?: run {
                ratingBar.visibility = View.GONE
            }

            // Set the advertiser view (using Store view).
            val advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)
            // The advertiser line also shows the store text, so it and the store view show the
            // same value or are both hidden.
            nativeAd.store?.let { store ->
                advertiserView.text = store
                advertiserView.visibility = View.VISIBLE
            } ?: run {
                advertiserView.visibility = View.GONE
            }

            // Register the NativeAd with the view.
            adView.setNativeAd(nativeAd)
        }

        /**
         * Loads/Preloads ads with retry logic.
         */
        fun loadAdWithRetry(manager: NativeAdManager, context: Context, handler: Handler, adUnitId: String, retryCount: Ref.IntRef) {
            // These conditions are checked on every call, so a running chain picks up a maxAds
            // raised by preload. With maxAds 3 and two ads queued it loads again; with three it
            // stops. After five failed attempts it also stops, and either exit clears loading so a
            // later preload can start a new chain.
            if (manager.adQueue.size >= manager.maxAds || retryCount.element >= 5) {
                manager.loading = false
                return
            }

            try {
                // Each attempt requests a single ad with default options; ContinuationCapture
                // receives the same manager, counter, handler and unit id.
                val adLoader = AdLoader.Builder(context, adUnitId)
                    .forNativeAd(ContinuationCapture(manager, retryCount, handler, context, adUnitId))
                    .withAdListener(
                        AdLoadListener(
                            manager,
                            context,
                            handler,
                            adUnitId,
                            retryCount
                        )
                    )
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            } catch (e: java.lang.Exception) {
                // An exception while building or starting the request counts as a failed attempt
                // and is retried after the same 500 ms delay as a failure reported through
                // AdLoadListener.
                AppLog.logDebug("Error during ad load attempt: ${e.message}")
                retryCount.element = retryCount.element + 1
                handler.postDelayed({
                    loadAdWithRetry(
                        manager,
                        context,
                        handler,
                        adUnitId,
                        retryCount
                    )
                }, 500L)
            }
        }
    }

    // --------------------------------
    // State
    // --------------------------------
    val adQueue = LinkedList<NativeAd>()
    /**
     * True while a load chain runs; preload checks it so that a second chain does not start
     * alongside the first.
     */
    var loading = false
    /**
     * Target pool size; it only grows, because preload keeps the larger of this value and the
     * requested count.
     */
    var maxAds = 3 // Default pool size

    // Pending callback for on-demand requests
    var pendingCallback: CallbackDispatcher? = null

    // --------------------------------
    // Interface Function - Request Ad
    // --------------------------------

    override fun showNativeAd(
        activity: BaseActivity,
        container: FrameLayout
    ) {
        // poll removes the head ad or returns null when the queue is empty, so an ad taken here is
        // shown once.
        val nativeAd = adQueue.poll()
        // Inflate the NativeAdView layout
        val adView = LayoutInflater.from(activity)
            .inflate(R.layout.native_ad_view, container, false) as NativeAdView

        // On an empty pool the view and container are parked in pendingCallback. A later empty
        // request overwrites it, so only the latest container waits for an ad.
        if (nativeAd != null) {
            // Populate & show immediately
            populateNativeAdView(nativeAd, adView)
            container.removeAllViews()
            container.addView(adView)

            // Trigger background preload
            if (adQueue.size < maxAds) {
                // The request size is the free space in the pool. With maxAds 3 and one ad left,
                // preload gets 2 and maxAds stays 3.
                preload(activity, maxAds - adQueue.size)
            }
        } else {
            // Save the container record and call for preload if needed
            pendingCallback = CallbackDispatcher(
                this,
                adView,
                container,
                0
            )
            if (adQueue.size < maxAds) {
                preload(activity, maxAds - adQueue.size)
            }
        }
    }

    // --------------------------------
    // Interface Function - Preload Ads
    // --------------------------------

    override fun preload(context: Context, count: Int) {
        // The pool grows to the count asked for; a smaller refill request keeps the pool size.
        maxAds = maxOf(maxAds, count)
        // While a chain is already running, only maxAds changes here, and the running chain reads
        // the new value on its next call.
        if (adQueue.size < maxAds && !loading) {
            loading = true
            val adUnitId = context.getString(R.string.ad_unit_id)
            // A fresh counter gives each new chain its own five attempts.
            val retryCount = Ref.IntRef()
            // Retries are posted to the main looper, so delayed attempts run on the UI thread.
            val handler = Handler(Looper.getMainLooper())
            // Pass 'this' as the manager instance
            loadAdWithRetry(this, context, handler, adUnitId, retryCount)
        }
    }
}
