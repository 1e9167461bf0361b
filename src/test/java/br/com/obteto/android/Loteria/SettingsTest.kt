/*
 * Robolectric tests of the screens reached from the main screen's drawer: notification settings,
 * language, about, privacy and terms pages, the new-version advice, and share, suggestion and
 * rate. Most tests chain main(), drawer() and open(): build the main screen, select a drawer item,
 * then build the activity that item started from its intent. splash() publishes a server version
 * through a system property and optionally marks the app as installed from the store, then runs
 * the remote-config fetch and waits until both the config and the store link have settled. That
 * property stays set for the whole process, so serverVersionBack clears it and fetches again after
 * every test.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import app.ads.RemoteConfigHelper
import app.ads.RemoteConfigManager
import app.ui.AppLanguage
import app.ui.BaseActivity
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.AdvantagesActivity
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import br.com.obteto.android.Loteria.ui.activity.NewVersionAdviceActivity
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaCheckBox
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A getter, so every access returns the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The link the app is expected to resolve as its store link when installed from the store, and
     * to put in the rate and update intents.
     */
    private val storeUrl get() = app.getString(R.string.url_store_brasil)

    @Before
    fun setUp() {
        // Process name, device id and a validated Wi-Fi network must be in place before any
        // activity is built, so that work and network checks see an online phone.
        onlinePhone(app)
    }

    @After
    fun serverVersionBack() {
        // Clearing the property and then fetching again leaves the shared config without this
        // test's version, so the next test starts from the default.
        System.clearProperty("remoteconfig.current_version_code")
        RemoteConfigManager(app).fetchAndRun("test") {}
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs every task due by then; with ms
     * = 0 it runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Acts as a tap on a drawer item; it returns null if the item started nothing.
     */
    private fun drawer(activity: BaseActivity, item: Int): Intent? {
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        // nextStartedActivity removes the intent from the queue, so each intent can be read only
        // once.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Runs create, start, resume and visible; each call builds a new instance, which runs the
     * startup checks again.
     */
    private fun main(): LoteriaActivity = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get()

    /**
     * A null intent lets Robolectric build the activity with its default intent.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * The splash of an app installed from the Play Store (or from nowhere) whose configuration
     * publishes [serverVersion]: it finds the store link and fetches the configuration.
     */
    private fun splash(serverVersion: Long, fromTheStore: Boolean = true) {
        // The installer package set here is what lets the app resolve storeUrl; when it is not
        // set, the store link stays null, as checked below.
        if (fromTheStore) shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        System.setProperty("remoteconfig.current_version_code", serverVersion.toString())
        // Building the splash starts its own startup work, including the store-link lookup that
        // the loop below waits for.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // What the splash's RemoteConfigFetcherWorker does, off the main thread.
        kotlin.concurrent.thread { RemoteConfigHelper().fetchRemoteConfig() }.join()
        val config = FirebaseRemoteConfig.getInstance()
        // The 10-second deadline ends the wait even if a condition never holds; the assertions
        // after the loop then report which condition failed.
        val end = System.currentTimeMillis() + 10000
        // The loop ends only when the fetched version equals serverVersion and, for a store
        // install, the store link is set.
        while ((config.getLong("current_version_code") != serverVersion ||
                    (fromTheStore && LoteriaApplication.instance.appInitializer.storeLink == null)) &&
            System.currentTimeMillis() < end) {
            // The sleep gives background threads time to progress, and idle(100) runs the
            // callbacks they have posted to the main looper.
            Thread.sleep(20); idle(100)
        }
        assertEquals(serverVersion, config.getLong("current_version_code"))
        assertEquals(if (fromTheStore) storeUrl else null, LoteriaApplication.instance.appInitializer.storeLink)
    }

    @Test
    fun configurationTogglesAGameNotificationAndItsTopic() {
        // The configuration screen is opened with the intent that the drawer's config item
        // started.
        val config = open(ConfigurationActivity::class.java, drawer(main(), R.id.nav_config))
        assertNotNull(config.findViewById(R.id.drawer_layout))
        // The language spinner sits inside navigation_content, within the screen's own drawer
        // layout.
        assertNotNull(config.findViewById<View>(R.id.navigation_content).findViewById(R.id.spLanguage))
        val quina = config.findViewById<LoteriaCheckBox>(R.id.chbQuina)
        val prefs = app.getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)

        // The box starts checked, so the first click turns it off; reading with default true
        // proves that false was written.
        quina.performClick()
        assertFalse(prefs.getBoolean("QUINA", true))
        assertFalse(FirebaseMessaging.getInstance().subscribedTopics.contains("quina-Ultimo"))
        // The second click turns it back on; reading with default false proves that true was
        // written, and the topic is subscribed again.
        quina.performClick()
        assertTrue(prefs.getBoolean("QUINA", false))
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("quina-Ultimo"))
    }

    @Test
    fun hiddenGamesSwitchesStayOffAndUnsubscribed() {
        // The topic starts out unsubscribed, so the check below shows that opening the screen does
        // not subscribe it again.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("lotogol-Ultimo")
        val config = open(ConfigurationActivity::class.java, null)
        val lotogol = config.findViewById<LoteriaCheckBox>(R.id.chbDuploDeSena)
        // The chbDuploDeSena box is hidden, unchecked and leaves lotogol-Ultimo off, while a shown
        // game such as Mega-Sena starts checked.
        assertEquals(View.GONE, lotogol.visibility)
        assertFalse(lotogol.isChecked)
        assertFalse(FirebaseMessaging.getInstance().subscribedTopics.contains("lotogol-Ultimo"))
        assertTrue(config.findViewById<LoteriaCheckBox>(R.id.chbMegaSena).isChecked)
    }

    @Test
    fun configurationLanguageIsSavedAndAppliedOnRestart() {
        // The controller is kept so that its activity can be read again after the language change.
        val controller = Robolectric.buildActivity(ConfigurationActivity::class.java).setup()
        val spinner = controller.get().findViewById<Spinner>(R.id.spLanguage)
        // The position in AppLanguage.values() is taken to be the spinner position; the last
        // assertion checks that it is restored.
        val english = AppLanguage.values().indexOf(AppLanguage.ENGLISH)
        spinner.setSelection(english)
        // The spinner's selection callback is posted to the main looper, so it runs only on idle.
        idle()
        assertEquals("en", settings.SettingsUtils.getPreferences(null).getString("Language", ""))
        // The activity is read from the controller again, and its resources must now carry the
        // locale "en".
        val restarted = controller.get()
        assertEquals("en", restarted.resources.configuration.locales[0].language)
        assertEquals(english, restarted.findViewById<Spinner>(R.id.spLanguage).selectedItemPosition)
    }

    @Test
    fun aboutShowsTheVersionAndTheBanner() {
        // Ads are marked as initialized before the screen opens, so the about screen places an
        // AdView as the first child of bannerLayout.
        LoteriaApplication.instance.adsInitialized = true
        val about = open(AboutActivity::class.java, drawer(main(), R.id.nav_about))
        // Idling for 200 ms runs the work the about screen posted while filling in the version and
        // the banner.
        idle(200)
        // The suggestion e-mail body carries the same version text.
        assertEquals("3.2.139_19", about.findViewById<TextView>(R.id.lblAboutVersion).text.toString())
        assertTrue(about.findViewById<android.view.ViewGroup>(R.id.bannerLayout).getChildAt(0) is com.google.android.gms.ads.AdView)
    }

    @Test
    fun privacyAndTermsLoadTheirPageWithAProgressBar() {
        val host = main()
        // Each drawer item is paired with the file name its extra_url must end with.
        for ((item, page) in listOf(R.id.nav_privacy_policy to "privacy_policy.html", R.id.nav_terms to "terms_conditions.html")) {
            // The !! fails the test if the item started no activity.
            val intent = drawer(host, item)!!
            assertTrue(intent.getStringExtra("extra_url")!!.endsWith(page))
            // The page itself is not fetched: the run points the screen at a local page.
            intent.putExtra("extra_url", "file:///android_asset/local_page.html")
            val web = open(WebViewActivity::class.java, intent)
            val webView = web.findViewById<WebView>(R.id.WebView)
            // lastLoadedUrl shows the screen loads extra_url exactly as given, and the title comes
            // from extra_title.
            assertEquals("file:///android_asset/local_page.html", shadowOf(webView).lastLoadedUrl)
            assertEquals(intent.getStringExtra("extra_title"), web.findViewById<TextView>(R.id.toolbar_title).text.toString())
            val progress = web.findViewById<ProgressBar>(R.id.progressBar)
            assertEquals(View.VISIBLE, progress.visibility)
            // The progress bar shows while loading; calling the client's onPageFinished by hand
            // stands for the end of the load, after which the bar must be GONE.
            shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
            assertEquals(View.GONE, progress.visibility)
        }
    }

    @Test
    fun outdatedVersionOpensTheAdviceOnceADayAndUpdateOpensTheStore() {
        // A published version of 999 is treated as newer: the main screen finishes itself and
        // opens the advice.
        splash(999)
        val host = main()
        assertTrue(host.isFinishing)
        val advice = shadowOf(host).nextStartedActivity
        assertEquals(NewVersionAdviceActivity::class.java.name, advice.component!!.className)
        // The "date" in the "version" prefs records that the advice was shown, which drives the
        // once-a-day rule.
        assertNotNull(app.getSharedPreferences("version", 0).getString("date", null))

        // The "later" button only closes the advice.
        val later = open(NewVersionAdviceActivity::class.java, advice)
        later.findViewById<View>(R.id.btnLaterNewVersion).performClick()
        assertTrue(later.isFinishing)

        // Within 24 hours the app goes on, and the drawer offers the update.
        val again = main()
        // With a date stored less than 24 hours ago, a new main screen goes on and the update item
        // opens storeUrl.
        assertFalse(again.isFinishing)
        val menu = again.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(menu.findItem(R.id.nav_update).isVisible)
        assertEquals(storeUrl, drawer(again, R.id.nav_update)!!.dataString)

        // A fresh advice screen is built from the same intent; its update button opens storeUrl
        // and closes the screen.
        val update = open(NewVersionAdviceActivity::class.java, advice)
        update.findViewById<View>(R.id.btnUpdateNewVersion).performClick()
        assertEquals(storeUrl, shadowOf(update).nextStartedActivity.dataString)
        assertTrue(update.isFinishing)
    }

    @Test
    fun currentVersionGoesOnAndHidesTheUpdateItem() {
        // Version 19 counts as current: no advice, no stored date and no update item, while the
        // store install still shows "rate us".
        splash(19)
        val host = main()
        assertFalse(host.isFinishing)
        assertNull(app.getSharedPreferences("version", 0).getString("date", null))
        val menu = host.findViewById<NavigationView>(R.id.nav_view).menu
        assertFalse(menu.findItem(R.id.nav_update).isVisible)
        assertTrue(menu.findItem(R.id.nav_rate_us).isVisible)
    }

    @Test
    fun withoutAStoreLinkRateAndUpdateAreHidden() {
        // The published version is outdated but there is no store link, so the main screen goes on
        // and both rate and update stay hidden.
        splash(999, fromTheStore = false)
        val host = main()
        assertFalse(host.isFinishing)
        val menu = host.findViewById<NavigationView>(R.id.nav_view).menu
        assertFalse(menu.findItem(R.id.nav_rate_us).isVisible)
        assertFalse(menu.findItem(R.id.nav_update).isVisible)
    }

    @Test
    fun drawerSharesSuggestsAndRates() {
        // splash(19) provides the store link that "rate us" needs and keeps the advice from
        // opening.
        splash(19)
        val host = main()

        // Share wraps a text/plain intent with share_message in a chooser, under EXTRA_INTENT.
        val share = drawer(host, R.id.nav_share)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val shared = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", shared.type)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.getString(R.string.share_message)))

        // Suggestion is also a chooser; its inner e-mail intent has one recipient and a body with
        // the app version and the device model.
        val mail = drawer(host, R.id.nav_suggestion)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", mail.type)
        assertEquals("contact@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body.contains("App Version: 3.2.139_19"))
        assertTrue(body.contains("Model: " + android.os.Build.MODEL))

        // Rate is a plain VIEW intent on storeUrl.
        val rate = drawer(host, R.id.nav_rate_us)!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(storeUrl, rate.dataString)
    }

    @Test
    fun advantagesPagerSkipsToTheMainScreen() {
        // The pager has at least one page; skip opens the main screen and closes the pager.
        val advantages = open(AdvantagesActivity::class.java, null)
        assertTrue(advantages.findViewById<ViewPager>(R.id.vwAdvantages).adapter!!.count > 0)
        advantages.findViewById<View>(R.id.btnSkip).performClick()
        assertEquals(LoteriaActivity::class.java.name, shadowOf(advantages).nextStartedActivity.component!!.className)
        assertTrue(advantages.isFinishing)
    }
}
