package ads

import app.ads.AdsInitListener
import app.ads.DeferredAction
import app.ads.DeviceHashProvider
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.android.gms.ads.MobileAds

/**
 * Starts the Mobile Ads SDK; [AdsInitListener] marks the ads as ready and runs [onReady].
 * [loader] already set the test devices on the request configuration.
 */
fun initializeAds(loader: DeviceHashProvider, app: LoteriaApplication, onReady: DeferredAction) {
    // The loader is not read here. The ads count as ready only once AdsInitListener runs.
    MobileAds.initialize(app, AdsInitListener(app, onReady))
}
