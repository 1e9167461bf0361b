/*
 * Receives the Mobile Ads SDK initialization callback. It unmutes ads at full app volume and logs
 * each adapter's name, description and latency. Then it sets the application's adsInitialized flag
 * and runs the deferred onReady action.
 */
package app.ads

import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import app.services.AppLog
import java.util.Locale

class AdsInitListener(val app: LoteriaApplication, val onReady: DeferredAction) : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        MobileAds.setAppMuted(false)
        // 1.0f is the top of the 0 to 1 app volume range.
        MobileAds.setAppVolume(1.0f)
        val statusMap = initializationStatus.getAdapterStatusMap()
        for (key in statusMap.keys) {
            // The key comes from the map's own key set, so the lookup finds its entry.
            val status = statusMap[key]!!
            val logMsg = String.format(Locale.getDefault(), "Adapter name: %s, Description: %s, Latency: %d", key, status.getDescription(), status.getLatency())
            AppLog.logInfo(logMsg)
        }
        // Set before onReady so the callback already sees the ads-ready flag.
        app.adsInitialized = true
        AppLog.logInfo("Ads initialized")
        onReady.invoke()
    }
}
