/*
 * Reacts to the outcome of one native ad request built by NativeAdManager.loadAdWithRetry. On
 * failure it logs the top-level error and, when response info exists, each adapter response with
 * its error and cause. It then increments the retry counter shared by the whole load chain and
 * posts the next attempt 500 ms later on the supplied handler. The length of that chain is bounded
 * by the checks at the start of loadAdWithRetry. A success is only logged here.
 */
package app.ads

import android.content.Context
import android.os.Handler
import app.services.AppLog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlin.jvm.internal.Ref

/**
 * Diagnostic [AdListener] attached to every native ad request.
 *
 * Logs the full ad error chain — code, message, domain, response ID,
 * mediation adapter class name, per-adapter responses, and nested causes —
 * then counts the failure and schedules another attempt via
 * [NativeAdManager.loadAdWithRetry].
 */
class AdLoadListener(
    val manager: NativeAdManager,
    val context: Context,
    val handler: Handler,
    val adUnitId: String,
    val retryCount: Ref.IntRef
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Read once up front so the closing debug line can name the adapter; when there is no
        // response info it prints as null.
        val mediationAdapterClassName = adError.getResponseInfo()?.getMediationAdapterClassName()

        AppLog.logInfo("====== Ad Error Details =======")
        AppLog.logInfo("Code: ${adError.code}")
        AppLog.logInfo("Message: ${adError.message}")
        AppLog.logInfo("Domain: ${adError.domain}")

        val responseInfo = adError.getResponseInfo()
        if (responseInfo != null) {
            AppLog.logInfo("Response ID: ${responseInfo.getResponseId() ?: "N/A"}")
            AppLog.logInfo("Mediation Adapter Class Name: ${responseInfo.getMediationAdapterClassName() ?: "N/A"}")

            // When the adapter response list itself is null, the fallback logs the same Response
            // Info N/A line used for a missing responseInfo.
            responseInfo.getAdapterResponses()?.forEach { adapterResponse ->
                AppLog.logInfo("Adapter: ${adapterResponse.getAdapterClassName() ?: "N/A"}")
                AppLog.logInfo("Ad Source Name: ${adapterResponse.getAdSourceName() ?: "N/A"}")

                adapterResponse.getAdError()?.let { adapterError ->
                    AppLog.logInfo("Ad Error Code: ${adapterError.code}")
                    AppLog.logInfo("Ad Error Message: ${adapterError.message ?: "N/A"}")
                    AppLog.logInfo("Ad Error Domain: ${adapterError.domain ?: "N/A"}")

                    adapterError.cause?.let { cause ->
                        AppLog.logInfo("Ad Error Cause Code: ${cause.code}")
                        AppLog.logInfo("Ad Error Cause Message: ${cause.message ?: "N/A"}")
                    } ?: AppLog.logInfo("Ad Error Cause: N/A")
                } ?: AppLog.logInfo("Ad Error Detail: N/A")
            } ?: AppLog.logInfo("Response Info: N/A")
        } else {
            AppLog.logInfo("Response Info: N/A")
        }
        AppLog.logInfo("====== Ad Error End =======")
        AppLog.logDebug("Failed to load ad. Error code: ${adError.code}, Message: ${adError.message}, " +
                "Mediation Adapter: $mediationAdapterClassName")
        // The counter is incremented before scheduling, and that is what stops the chain. It
        // starts at 0, so the fifth failure sets it to 5, and the next loadAdWithRetry call clears
        // loading and returns instead of loading again.
        retryCount.element = retryCount.element + 1
        handler.postDelayed({
            NativeAdManager.loadAdWithRetry(
                manager,
                context,
                handler,
                adUnitId,
                retryCount
            )
        }, 500)
    }

    /**
     * The loaded ad itself is delivered to the forNativeAd callback, not to this method.
     */
    override fun onAdLoaded() {
        AppLog.logInfo("Ad successfully loaded by adapter.")
        super.onAdLoaded()
    }
}
