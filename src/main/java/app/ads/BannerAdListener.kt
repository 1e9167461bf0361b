/*
 * Handles the banner ad's load, failure and click callbacks for a BannerAdLoader, reading and
 * updating the loader's retry counter, loaded flag, preferences and ad view. A successful load
 * resets the retry counter and, for adaptive banners, clears the per-orientation error counters.
 * It then sizes the holder to the ad and logs analytics. A failure is either only logged, retried
 * after a delay, or passed to the loader's handleLoadError, which counts it and hides the banner.
 * A click only logs an analytics event.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication

import app.core.BannerAdType
import app.services.AppLog
import analytics.AnalyticsEvent
import com.google.firebase.analytics.FirebaseAnalytics

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

import kotlinx.serialization.json.internal.ErrorLogger

/**
 * Each instance is tied to one loader and one ad type. adType decides whether error counters are
 * reset on success, and it is the type passed on to loadAd and handleLoadError.
 */
class BannerAdListener(
    private val loader: BannerAdLoader,
    private val adType: BannerAdType
) : AdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        loader.apply {
            // Reset first, so the next failure starts a fresh run of up to maxRetries attempts.
            retryCount = 0
            AppLog.logInfo("Anúncio carregado com sucesso.")
            adLoaded = true
            val mediationAdapter: String? = try {
                getMediationAdapter()
            } catch (exp: Throwable) {
                ErrorLogger.log(
                    "Erro ao registrar id do ad",
                    exp,
                    AppLog
                )
                // If reading the adapter throws, the rest of this handler is skipped: no counter
                // reset, no resize and no analytics.
                return
            }
            // Only adaptive banners take part in the error bookkeeping; handleLoadError increments
            // these same per-orientation keys.
            val registerAdErrors: Boolean = adType == BannerAdType.ADAPTIVE_BANNER
            try {
                if (registerAdErrors) {
                    AppLog.logInfo("Reset errors count")
                    if (portrait) {
                        prefs.settings.edit().putLong("prefadpcount", 0L).apply()
                    } else {
                        prefs.settings.edit().putLong("prefadlcount", 0L).apply()
                    }
                    resetAdErrorDate()
                }
                // The ad's pixel height for this activity becomes the holder's layout height.
                // adSize is asserted non-null here, so a null would land in the catch below.
                val heightInPixels: Int = adView.adSize!!.getHeightInPixels(activity)
                val adViewHolder =
                    activity.findViewById<RelativeLayout>(R.id.adViewHolder)
                val layoutParams = adViewHolder.layoutParams
                layoutParams.height = heightInPixels
                FirebaseAnalytics.getInstance(activity).setUserProperty("banner_ad_response_id", adView.responseInfo?.responseId)
                val event = AnalyticsEvent(activity, 10)
                event.putBoolean("isPortrait", portrait)
                event.putBoolean("adFailed", false)
                event.putString("useBanner", adType.toString())
                // If the adapter is null, toString produces the text "null" rather than leaving
                // the value absent.
                event.putString("mediationAdapterClassName", mediationAdapter.toString())
                event.putBoolean("isRooted", LoteriaApplication.instance.appInitializer.isRooted)
                event.logEvent("onAdLoaded")
            } catch (exp: Throwable) {
                ErrorLogger.log(
                    "Erro ao registrar id do ad",
                    exp,
                    AppLog
                )
            }
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        loader.apply {
            val mediationAdapterClassName = getMediationAdapter()
            AppLog.logDebug("Erro ao carregar anúncio: ${error.message}. Mediation Adapter: $mediationAdapterClassName")
            // No fill and invalid request are only logged: there is no retry, no error count, and
            // the banner stays as it is.
            when (error.code) {
                AdRequest.ERROR_CODE_NO_FILL -> {
                    AppLog.logInfo("Nenhum anúncio disponível no momento.")
                }

                AdRequest.ERROR_CODE_INVALID_REQUEST -> {
                    AppLog.logDebug("Solicitação inválida para carregar anúncios. Verifique as configurações.")
                }

                else -> {
                    // With maxRetries 3, failures one to three raise retryCount to 1, 2 and 3, and
                    // the fourth reaches the else branch; onAdLoaded sets the counter back to 0.
                    if (retryCount < maxRetries) {
                        retryCount++
                        if (error.code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            // Network errors are retried on the main looper after 2000 ms without
                            // touching the stored error totals. Other codes under the limit are
                            // counted and hide the banner at once.
                            Handler(Looper.getMainLooper()).postDelayed(
                                { loadAd(activity, adType) },
                                2000L
                            )
                        } else {
                            handleLoadError(error, adType, R.id.bannerLayout)
                        }
                    } else {
                        AppLog.logDebug("Máximo de tentativas para carregar anúncios atingido.")
                        handleLoadError(error, adType, R.id.bannerLayout)
                    }
                }
            }
        }
    }

    override fun onAdClicked() {
        super.onAdClicked()
        // Logging failures are caught, so they do not propagate out of the click callback.
        try {
            val event = AnalyticsEvent(loader.activity, 10)
            event.putBoolean("adClicked", true)
            event.logEvent("onAdClickedLt")
        } catch (exp: Throwable) {
            ErrorLogger.log(
                "Erro ao registrar erro do ad",
                exp,
                AppLog
            )
        }
    }
}
