/*
 * Splash screen that starts background work and then hands off to LoteriaActivity. In onCreate it
 * starts the mobile ads SDK only when Wi-Fi or mobile data is connected and the application
 * singleton has not yet flagged ads as initialized. It also resolves a store link, enqueues a
 * RootCheckWorker and queues the remote config work. onStart fades the main layout in. onReady
 * schedules OnReadyTask on the main looper, and openMainScreen replaces the splash with
 * LoteriaActivity.
 */
package br.com.obteto.android.Loteria.ui.activity

import ads.initializeAds
import app.ads.DeferredAction
import app.ads.DeviceHashProvider
import app.ads.ScreenshotUtils
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.workers.RootCheckWorker
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.internal.ErrorLogger
import app.services.AppLog
import network.ConnectivityUtils
import tasks.OnReadyTask
import app.ui.BaseActivity2
import app.ui.StoreLinkResolver
import app.background.WidgetUpdater

class SplashActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        AppLog.logInfo("AdControl: initializing")
        val adControl = DeviceHashProvider(this)
        val onAdsReady = DeferredAction(ScreenshotUtils, 5)
        val loteriaApplication = LoteriaApplication.instance
        // With neither connection reported, no ad code runs and onAdsReady is never invoked on
        // this path.
        if (!ConnectivityUtils.isWifiConnected(this) && !ConnectivityUtils.isMobileConnected(this)) {
            AppLog.logInfo("Ads are disabled")
        } else if (!loteriaApplication.adsInitialized) {
            // The request configuration is set on the main thread before the coroutine is
            // launched, so the test device ids are already in place when initializeAds runs.
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(adControl.getTestDeviceHashes())
                .build()
            MobileAds.setRequestConfiguration(configuration)
            // This scope is not tied to the activity lifecycle, so initialization keeps running
            // after the splash finishes.
            CoroutineScope(Dispatchers.IO).launch {
                initializeAds(adControl, loteriaApplication, onAdsReady)
            }
        } else {
            // Ads were already initialized earlier in this process, so the ready action runs right
            // away on the main thread.
            onAdsReady.invoke()
        }

        CoroutineScope(Dispatchers.IO).launch {
            // Inside launch, this refers to the coroutine scope, which is what the resolver
            // receives.
            StoreLinkResolver(this@SplashActivity).invoke(this)
        }

        val workScheduler = WidgetUpdater(application)
        // Any Throwable from enqueueing is logged and swallowed, so the remote config work below
        // is still queued.
        try {
            workScheduler.enqueueWork(
                RootCheckWorker::class.java,
                Data.Builder().build(),
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .build(),
                "RootCheck"
            )
        } catch (e: Throwable) {
            ErrorLogger.log("Error starting root check worker", e, AppLog)
        }
        // The app's configuration (remote config) is fetched and activated in the background.
        workScheduler.enqueueRemoteConfig()
    }

    override fun onStart() {
        super.onStart()
        findViewById<View>(R.id.Layout_Main).let {
            // Clearing first makes every onStart restart the fade from fully transparent.
            it.clearAnimation()
            AlphaAnimation(0f, 1f).apply {
                duration = 1500
                it.startAnimation(this)
            }
        }
    }

    override fun onReady() {
        // The 1800 ms delay is longer than the 1500 ms fade that onStart starts.
        Handler(Looper.getMainLooper()).postDelayed(
            OnReadyTask(this, 20),
            1800L
        )
    }

    override fun openMainScreen() {
        startActivity(Intent(this, LoteriaActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from LoteriaActivity does not
        // return here.
        finish()
    }

}
