/*
 * Owns a banner AdView and the consent information for one activity, and holds the state that
 * BannerAdListener updates on each load result. It sizes anchored adaptive banners from the
 * holder's width and reloads through TaskRunner. On counted failures it increments per-orientation
 * error totals in preferences, stamps the first failure time and hides the banner.
 * requestRegionPrivacy either calls its callback at once in debug mode or hands it to
 * ConsentUpdateListener for a consent update. setHasConsent writes the preference key that
 * requestRegionPrivacy reads.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.DisplayMetrics
import android.view.ViewGroup

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication

import app.core.BannerAdManager
import app.core.BannerAdType
import app.services.AppLog
import app.text.PairFormatter
import app.ui.BaseActivity
import analytics.AnalyticsEvent
import dates.DateParser
import java.util.Date

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import kotlinx.serialization.json.internal.ErrorLogger

class BannerAdLoader(activity: BaseActivity) : BannerAdManager(activity) {
    /**
     * Shared with BannerAdListener: raised on retried failures and reset to 0 on a successful
     * load.
     */
    var retryCount: Int = 0
    val maxRetries: Int = 3
    /**
     * Set true by BannerAdListener.onAdLoaded.
     */
    var adLoaded: Boolean = false
    val consentInformation: ConsentInformation
    val adView: AdView

    /**
     * Both are built once at construction from the activity, so every method here refers to the
     * same AdView and consent object.
     */
    init {
        consentInformation =
            UserMessagingPlatform.getConsentInformation(activity)
        adView = AdView(activity)
    }

    fun handleLoadError(error: LoadAdError, adType: BannerAdType, id: Int?) {
        try {
            // Collects the error's domain, code, message, cause and response details; any missing
            // response field is passed to PairFormatter as null.
            val errorDetails = PairFormatter.format(
                "Domain" to error.domain,
                "Code" to error.code,
                "Message" to error.message,
                "Cause" to error.cause?.toString(),
                "ResponseId" to error.responseInfo?.responseId,
                "AdapterClassName" to error.responseInfo?.mediationAdapterClassName,
                "ResponseExtras" to error.responseInfo?.responseExtras
            )
            AppLog.logInfo("Erro ao carregar anúncio: $errorDetails")
            // Native advanced failures are only logged: they are not counted and do not hide the
            // banner.
            if (adType == BannerAdType.NATIVE_ADVANCED) {
                return
            }
            AppLog.logInfo("Register errors count")
            // Counters are kept separately for portrait and landscape; for example, a third
            // portrait failure reads 2 from prefadpcount and writes 3.
            if (portrait) {
                prefs.settings.edit()
                    .putLong("prefadpcount", prefs.settings.getLong("prefadpcount", 0) + 1).apply()
            } else {
                prefs.settings.edit()
                    .putLong("prefadlcount", prefs.settings.getLong("prefadlcount", 0) + 1).apply()
            }
            // The first counted failure dates the errors, for the two-hour reset in chooseAdSize.
            val errorDateKey = if (portrait) "prefadpwerror" else "prefadlwerror"
            if (prefs.settings.getString(errorDateKey, null) == null) {
                prefs.settings.edit().putString(errorDateKey, DateParser.format(Date(), "dd/MM/yyyy HH:mm:ss")).apply()
            }
            // The banner is hidden only when a layout id is given.
            if (id != null) BannerAdManager.setBannerVisibility(activity, false, id)
        } catch (exp: Throwable) {
            ErrorLogger.log(
                "Erro ao registrar erro do ad",
                exp,
                AppLog
            )
        }
    }

    /**
     * Loads the banner again with a fresh request, for [adType].
     */
    fun loadAd(activity: BaseActivity, adType: BannerAdType) {
        // Builds a TaskRunner from 0, this loader and the type, and calls its run directly. The
        // listener reaches this method 2000 ms after a network error.
        TaskRunner(0, this, adType).run()
    }

    fun buildAdSize(): AdSize {
        val windowManager = activity.windowManager
        val adViewHolder =
            activity.findViewById<ViewGroup>(R.id.adViewHolder)
        // This is zero when the holder has not been laid out yet, and a zero width selects the
        // display-width fallback below.
        val adWidthPixels = adViewHolder.width.toFloat()
        val density = activity.resources.displayMetrics.density
        val adaptiveAdSize: AdSize
        // On API 30 and up, the density comes from the activity's resources; below that, it comes
        // from the default display's metrics.
        if (Build.VERSION.SDK_INT >= 30) {
            if (adWidthPixels == 0f) {
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val displayWidth = displayMetrics.widthPixels.toFloat()
                AnalyticsEvent(activity, 10).apply {
                    putBoolean("view_width", false)
                    putValue(displayWidth)
                    logEvent("adWidth")
                }
                // Pixels become dp for the adaptive size: a 1080 px display at density 2.75 gives
                // 1080 / 2.75 = 392.7, truncated to 392 dp.
                val adWidth = (displayWidth / density).toInt()
                adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    activity,
                    adWidth
                )
            } else {
                // The event records the width source: view_width is true for the holder and false
                // for the display fallback.
                AnalyticsEvent(activity, 10).apply {
                    putBoolean("view_width", true)
                    putValue(adWidthPixels)
                    logEvent("adWidth")
                }
                val adWidth = (adWidthPixels / density).toInt()
                adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    activity,
                    adWidth
                )
            }
        } else {
            val display =
                windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val displayDensity = outMetrics.density
            // The same holder-or-display fallback as above, folded into one expression.
            val widthPixels =
                if (adWidthPixels == 0f) outMetrics.widthPixels.toFloat() else adWidthPixels
            val adWidth = (widthPixels / displayDensity).toInt()
            adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                adWidth
            )
        }
        return adaptiveAdSize
    }

    /**
     * Reads the adapter class name from the AdView's latest response; the result is null when
     * there is no response or when reading throws.
     */
    fun getMediationAdapter(): String? {
        return try {
            val responseInfo = adView.responseInfo
            val adapter = responseInfo?.mediationAdapterClassName
            AppLog.logInfo("Mediation Adapter: $adapter")
            adapter
        } catch (exp: Throwable) {
            ErrorLogger.log(
                "Erro ao registrar mediation adapter",
                exp,
                AppLog
            )
            null
        }
    }

    fun requestRegionPrivacy(callback: () -> Unit) {
        // In debug mode no consent request is made and the callback is invoked at once.
        if ((activity.applicationContext as LoteriaApplication).isDebugMode) {
            callback()
            return
        }
        val sharedPreferences: SharedPreferences =
            activity.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
        val hasConsent = sharedPreferences.getBoolean("hasConcent", false)

        // Each hash from DeviceHashProvider is registered as a test device in the consent debug
        // settings.
        val params = ConsentDebugSettings.Builder(activity)
        for (deviceHash in DeviceHashProvider(activity).getTestDeviceHashes()) {
            params.addTestDeviceHashedId(deviceHash)
        }
        val debugSettings = params.build()

        val builder = ConsentRequestParameters.Builder()
        builder.setConsentDebugSettings(debugSettings)
        val consentRequestParameters = builder.build()

        // The success and failure slots each receive a ConsentUpdateListener built from this
        // loader and the callback, so both outcomes are handled there.
        consentInformation.requestConsentInfoUpdate(
            activity,
            consentRequestParameters,
            ConsentUpdateListener(this, callback),
            ConsentUpdateListener(this, callback)
        )
    }

    /**
     * Writes under "hasConcent", the key that requestRegionPrivacy reads, in the private
     * UserPreference file; apply commits the change asynchronously.
     */
    fun setHasConsent(hasConsent: Boolean) {
        activity.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).apply{
            edit().putBoolean("hasConcent", hasConsent).apply()
        }
    }
}
