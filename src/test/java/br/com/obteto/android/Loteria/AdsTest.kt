/*
 * Robolectric tests of banner and native ads. They cover when ads start on the splash screen,
 * consent, banner loading with retries and error counting, the banner size chosen from the stored
 * error count and date, and the pool of preloaded native ads. The NativeAdManager singleton and
 * the queued MobileAds load failures are reset before each test, because both are shared across
 * tests. Time is moved forward with idleFor on the main looper, so delays such as retry gaps are
 * reached without waiting in real time, and waitFor polls for work done off the main thread.
 */
package br.com.obteto.android.Loteria

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.NativeAdManager
import app.core.BannerAdType
import app.preferences.PreferenceStore
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * These prefs hold the banner error count (prefadpcount) and the date of the last error
     * (prefadpwerror) that the tests read and write.
     */
    private val adPrefs get() = app.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        onlinePhone(app)
        // Failures queued by failNextLoads in an earlier test are dropped, so each test decides
        // its own load results.
        MobileAds.clearLoadFailures()
        NativeAdManager.getInstance().apply {
            // The singleton pool keeps its queue and flags between tests, so they are put back to
            // an empty, idle pool of at most three ads.
            adQueue.clear(); loading = false; maxAds = 3; pendingCallback = null
        }
    }

    /**
     * idleFor moves the main looper's clock on by ms, running every task due in that time; with 0
     * it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the main looper and the background coroutines run until [done] (at most 10 s). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round moves looper time on by 600 ms and sleeps 20 ms of real time, so both
            // delayed tasks and background loads can progress.
            idle(600)
            Thread.sleep(20)
        }
    }

    /**
     * A null active network makes the app treat the phone as offline.
     */
    private fun goOffline() =
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** A screen with a banner, opened once the ads are ready (as after the splash). */
    private fun aboutScreen(): AboutActivity {
        // The flag is set before the screen is built, so the banner loads at once instead of
        // waiting for the ads to start.
        LoteriaApplication.instance.adsInitialized = true
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        idle(200)
        return about
    }

    private fun banner(activity: AboutActivity) = activity.findViewById<ViewGroup>(R.id.bannerLayout)

    @Test
    fun splashInitialisesAdsAndPreloadsTheNativePool() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash fills the native pool to three ads, and loading is false once that is done.
        waitFor { NativeAdManager.getInstance().adQueue.size == 3 }
        assertTrue(LoteriaApplication.instance.adsInitialized)
        assertEquals(3, NativeAdManager.getInstance().adQueue.size)
        assertFalse(NativeAdManager.getInstance().loading)
    }

    @Test
    fun splashOfflineLeavesAdsUninitialised() {
        goOffline()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Offline, the splash does not start the ads and the pool stays empty.
        idle(500)
        assertFalse(LoteriaApplication.instance.adsInitialized)
        assertTrue(NativeAdManager.getInstance().adQueue.isEmpty())
    }

    @Test
    fun consentIsAskedAndStored() {
        aboutScreen()
        // The consent flag is stored under the key spelled "hasConcent".
        assertTrue(app.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).getBoolean("hasConcent", false))
    }

    @Test
    fun consentIsSkippedInDebugMode() {
        LoteriaApplication.instance.isDebugMode = true
        // In debug mode consent is never asked, so the key is not even written.
        aboutScreen()
        assertFalse(app.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).contains("hasConcent"))
    }

    @Test
    fun bannerWaitsForTheAdsThenShowsTheLoadedAd() {
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup()
        val about = screen.get()
        // Until adsInitialized is true the banner stays empty, even after a second.
        idle(1000)
        assertEquals(0, banner(about).childCount)
        // The whole pause-to-resume cycle runs while the banner is still waiting, and the wait
        // must survive it.
        screen.pause().stop().restart().start().resume()  // the wait goes on after the screen comes back
        LoteriaApplication.instance.adsInitialized = true
        idle(200)
        assertEquals(View.VISIBLE, banner(about).visibility)
        val adView = banner(about).getChildAt(0) as AdView
        assertEquals(about.getString(R.string.admob_interstitial_ad_checked_divider), adView.adUnitId)
        assertTrue(about.adMobUtil.adLoaded)
        // A loaded ad resets the error count to 0; the -1 default proves the key was written.
        assertEquals(0L, adPrefs.getLong("prefadpcount", -1))
    }

    @Test
    fun offlineHidesTheBannerArea() {
        goOffline()
        val about = aboutScreen()
        assertEquals(0, banner(about).childCount)
        assertFalse(banner(about).isShown)
    }

    @Test
    fun networkErrorsAreRetriedThreeTimesEvery2sThenCountedAndHidden() {
        // Two network errors in a row: retries come about every 2 s, so the ad is still missing at
        // 1.9 s and loaded by 4.1 s, with retryCount back to 0.
        MobileAds.failNextLoads(AdRequest.ERROR_CODE_NETWORK_ERROR, "offline", 2)
        val recovered = aboutScreen()
        idle(1900)
        assertFalse(recovered.adMobUtil.adLoaded)
        idle(2200)
        assertTrue(recovered.adMobUtil.adLoaded)
        assertEquals(0, recovered.adMobUtil.retryCount)
        assertEquals(View.VISIBLE, banner(recovered).visibility)

        // Four errors exceed three retries: after 3 x 2.1 s retryCount is 3, one error is counted,
        // its date is stored and the banner is made invisible.
        MobileAds.failNextLoads(AdRequest.ERROR_CODE_NETWORK_ERROR, "offline", 4)
        val failing = aboutScreen()
        idle(3 * 2100)
        assertFalse(failing.adMobUtil.adLoaded)
        assertEquals(3, failing.adMobUtil.retryCount)
        assertEquals(1L, adPrefs.getLong("prefadpcount", 0))
        assertNotNull(adPrefs.getString("prefadpwerror", null))
        assertEquals(View.INVISIBLE, banner(failing).visibility)
    }

    @Test
    fun otherErrorsAreCountedAtOnceAndNoFillIsOnlyLogged() {
        MobileAds.failNextLoads(AdRequest.ERROR_CODE_NO_FILL, "no fill", 1)
        val noFill = aboutScreen()
        // A no-fill error is not counted and the banner area stays visible.
        assertEquals(0L, adPrefs.getLong("prefadpcount", 0))
        assertEquals(View.VISIBLE, banner(noFill).visibility)

        // Error code 0 is not a network error, so it is counted after the first failure with no
        // retry and the banner is hidden.
        MobileAds.failNextLoads(0, "internal", 1)
        val internal = aboutScreen()
        idle(2500)
        assertEquals(1L, adPrefs.getLong("prefadpcount", 0))
        assertEquals(View.INVISIBLE, banner(internal).visibility)
        assertFalse(internal.adMobUtil.adLoaded)
    }

    @Test
    fun bannerSizeFollowsTheErrorCountAndTheErrorDate() {
        val loader = aboutScreen().adMobUtil
        // commit() writes the count and date before chooseAdSize reads them; a null date removes
        // the stored one.
        fun choose(count: Long, errorDate: Date?): BannerAdType {
            adPrefs.edit().putLong("prefadpcount", count).apply {
                if (errorDate == null) remove("prefadpwerror")
                else putString("prefadpwerror", SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(errorDate))
            }.commit()
            return loader.chooseAdSize()
        }
        val now = Date()
        // With a count of 2 and no error date, the adaptive banner is used.
        assertEquals(BannerAdType.ADAPTIVE_BANNER, choose(2, null))
        assertEquals(BannerAdType.OLD_SIZE, choose(3, now))
        assertEquals(BannerAdType.BANNER, choose(5, now))
        // At a count of 10 the adaptive banner is tried again and the count is reset to 0, as the
        // next line checks.
        assertEquals(BannerAdType.ADAPTIVE_BANNER, choose(10, now))
        assertEquals(0L, adPrefs.getLong("prefadpcount", -1))
        // Two hours after the last error the adaptive banner is tried again and the date is cleared.
        assertEquals(BannerAdType.ADAPTIVE_BANNER, choose(7, Date(now.time - 2 * 3600_000L - 60_000L)))
        assertNull(adPrefs.getString("prefadpwerror", null))
        // An error only one hour ago keeps count 7 on the plain BANNER size.
        assertEquals(BannerAdType.BANNER, choose(7, Date(now.time - 3600_000L)))
    }

    @Test
    fun nativeSlotShowsAPooledAdAtOnceOrWhenTheNextAdLoads() {
        val about = aboutScreen()
        val pool = NativeAdManager.getInstance()
        pool.preload(about, 3)
        waitFor { pool.adQueue.size == 3 }

        val slot = FrameLayout(about)
        // With ads in the queue the slot gets a NativeAdView at once, and the pool then loads
        // again back up to three.
        pool.showNativeAd(about, slot)
        assertTrue(slot.getChildAt(0) is NativeAdView)
        waitFor { pool.adQueue.size == 3 }
        assertEquals(3, pool.maxAds)
        assertEquals(3, pool.adQueue.size)

        pool.adQueue.clear()
        val pending = FrameLayout(about)
        // With an empty queue the slot is left empty and a pending callback waits for the next
        // loaded ad.
        pool.showNativeAd(about, pending)
        assertEquals(0, pending.childCount)
        waitFor { pool.adQueue.size == 3 }
        assertEquals(1, pending.childCount)
        // Once the pending slot has been filled, the callback is cleared so it cannot fire twice.
        assertNull(pool.pendingCallback)
    }

    @Test
    fun nativePoolGivesUpAfterFiveFailures() {
        MobileAds.failNextLoads(AdRequest.ERROR_CODE_NETWORK_ERROR, "offline", 5)
        val pool = NativeAdManager.getInstance()
        // Five network failures in a row make the pool stop loading with nothing queued.
        pool.preload(app, 3)
        waitFor { !pool.loading }
        assertFalse(pool.loading)
        assertTrue(pool.adQueue.isEmpty())
    }
}
