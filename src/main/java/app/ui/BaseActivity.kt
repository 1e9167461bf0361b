/*
 * Base screen for the app's drawer activities: it puts each subclass's layout inside one shared
 * navigation shell, sets up the toolbar, drawer and menu, runs the banner ad through the activity
 * lifecycle, and handles every drawer item tap. onCreate installs activity_navigation first and
 * then inflates the subclass layout into its content container through the overridden
 * setContentView. Banners go through runWhenAdsReady, which polls on a main-thread Handler until
 * the application reports that ads are initialized. The adCallbackRunning flag, shared with
 * onPause, allows only one such wait per activity at a time. Which menu items show and what the
 * toolbar title says are worked out again from remote config, sign-in state and stored preferences
 * on create, on restart and after sign-in changes.
 */
package app.ui

import app.ads.BannerAdListener
import app.ads.BannerAdLoader
import app.ads.RemoteConfigManager
import app.ads.ScreenshotUtils
import analytics.AnalyticsEvent
import analytics.RequestConfig
import app.background.RemoteConfigCallback
import app.core.AppLogger
import app.core.BannerAdManager
import app.core.BannerAdType
import app.services.AppLog
import kotlinx.serialization.json.internal.ErrorLogger
import network.ConnectivityUtils
import app.prefs.PrefsHelper
import app.status.PayingStatus
import app.sync.UserSync
import app.ui.dialog.ConfirmDialog
import dates.DateParser
import ui.ButtonBinder

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.AboutActivity
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity
import br.com.obteto.android.Loteria.ui.activity.WebViewActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBoldItalic

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.jvm.internal.Ref

/**
 * Subclasses give their layout through getLayoutResId and may override onAdsStarted to request a
 * banner. The drawer handler is final, so every subclass gets the same drawer behavior.
 */
abstract class BaseActivity : BaseActivity2(),
   NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read from the app initializer in onCreate. A null or blank value hides the rate and update
     * items in updateMenuVisibility.
     */
    var storeLink: String? = null
    /**
     * Assigned in onCreate whether or not the device is online, because onPause, onResume and
     * onDestroy all read it.
     */
    lateinit var adMobUtil: BannerAdLoader
    /**
     * True while an ad-readiness wait is pending. runWhenAdsReady sets it. waitForAdsAndRun clears
     * it on success or timeout, and onPause clears it when it drops pending retries.
     */
    private var adCallbackRunning = false
    /**
     * Bound to the main looper, so retries and the final callback run on the UI thread. onPause
     * removes every callback posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {

        // Zero is never a valid resource id, so it means "no subclass layout" to setContentView
        // and setLayoutResource.
        const val NO_LAYOUT = 0

        /** Set while consent is skipped in debug mode (no title change is made then). */
        @JvmField
        var mIsNoTitle = false

        // Builds the callback, then starts polling only when online and no wait is already pending
        // for this activity. The polling starts with a fresh attempt counter at zero and the
        // current time as its start. When offline it hides the banner layout instead.
        @JvmStatic
        fun runWhenAdsReady(
            activity: BaseActivity,
            bannerId: Int,
            useBannerSize: Boolean = false
        ) {
            val callback = QrCodeHandler(activity, bannerId, useBannerSize)
            if (ConnectivityUtils.isConnected(activity)) {
                // A second call made while a wait is pending returns here, and its callback is
                // dropped, not queued.
                if (activity.adCallbackRunning) return
                activity.adCallbackRunning = true
                waitForAdsAndRun(System.currentTimeMillis(), Ref.IntRef(), activity, callback, true)
            } else {
                with(activity) { adMobUtil }
                BannerAdManager.setBannerVisibility(activity, false, R.id.bannerLayout)
            }
        }

        // Polls every 100 ms until the ads SDK reports it is initialized, giving up after 60 s.
        @JvmStatic
        fun waitForAdsAndRun(
            startTime: Long,
            attemptCount: Ref.IntRef,
            activity: BaseActivity,
            callback: QrCodeHandler,
            useBannerSize: Boolean
        ) {
            // Elapsed time is counted from the first call's start time, which every retry carries
            // along. The 60 s limit therefore covers the whole wait: at 100 ms per retry that is
            // at most about 600 attempts, fewer if the main thread is slow.
            val elapsed: Long = System.currentTimeMillis() - startTime
            // The application-wide flag is checked again on every poll.
            if (AppLogger.application.adsInitialized) {
                AppLog.logInfo(
                    "[checkAdsInitializationAndExecute] Running callback. Attempted " +
                            attemptCount.element + " times. Elapsed time: " + elapsed + " ms."
                )
                // Cleared before the callback runs, so the callback itself may start another wait.
                activity.adCallbackRunning = false
                callback.invoke(useBannerSize)
            } else if (elapsed < 60000L) {
                // The counter is a shared IntRef handed to every posted runnable, so its count
                // survives across retries.
                attemptCount.element++
                AppLog.logInfo(
                    "[checkAdsInitializationAndExecute] Retrying. Attempt " +
                            attemptCount.element+ ". Elapsed time: " + elapsed + " ms."
                )
                // The runnable posted here gets the same start time and counter. onPause can
                // cancel it because it goes through this activity's handler.
                with(activity) { handler }.postDelayed(
                    DelayedRunnable(startTime, attemptCount, activity, callback),
                    100L
                )
            } else {
                // The wait is over, so a later call may start a new one.
                activity.adCallbackRunning = false
                AppLog.logDebug(
                    "[checkAdsInitializationAndExecute] Failed to execute callback: AdMob " +
                            "initialization timeout (" + elapsed + " ms). Attempted " +
                            attemptCount.element + " times."
                )
            }
        }

    }
    /**
     * The LinearLayoutCompat in activity_navigation that holds each subclass layout.
     */
    private val contentContainerId = R.id.navigation_content

    /**
     * Inflates into the shell's container and attaches the result there, instead of replacing the
     * whole window. The container is looked up on every call, so this depends on
     * activity_navigation already being set. Each further call adds another layout to the same
     * container.
     */
    final override fun setContentView(layoutResId: Int) {
        if (layoutResId == NO_LAYOUT) return
        val container = findViewById<LinearLayoutCompat>(contentContainerId)
        layoutInflater.inflate(layoutResId, container, true)
    }

    /**
     * Open so a subclass can step in before inflation. NO_LAYOUT does nothing.
     */
    open fun setLayoutResource(layoutRes: Int) {
        if (layoutRes == NO_LAYOUT) return
        setContentView(layoutRes)
    }

    /**
     * The default inflates nothing. Subclasses override this to supply their screen layout.
     */
    open fun getLayoutResId(): Int = NO_LAYOUT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calls the parent version directly, skipping the override above, so the shell becomes the
        // window content before the subclass layout goes inside it.
        super.setContentView(R.layout.activity_navigation)
        setLayoutResource(getLayoutResId())

        AppLog.logInfo("BaseActivity: onCreate [${this::class.java.simpleName}]")

        // Created before the connectivity check, so every lifecycle method can read it even when
        // the device is offline.
        adMobUtil = BannerAdLoader(this)

        if (ConnectivityUtils.isConnected(this)) {
            AppLog.logInfo("Application: starting Ads")
            // A failure in the consent request or in a subclass's onAdsStarted is logged, not
            // thrown, so toolbar and menu setup below still runs.
            runCatching {
                adMobUtil.requestRegionPrivacy {}
                onAdsStarted()
            }.onFailure { throwable ->
                ErrorLogger.log("Erro ao inicializar propaganda", throwable, AppLog)
            }
        }
        // Must be set before updateMenuVisibility runs below, because the rate and update items
        // depend on it.
        storeLink = AppLogger.application.appInitializer.storeLink

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden; updateToolbarTitle writes the title into the layout's own
        // toolbar_title view instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        updateToolbarTitle()

        // A layout may have no drawer. Without one, no toggle is attached to the toolbar.
        val drawer: DrawerLayout? = findViewById(R.id.drawer_layout)
        if (drawer != null) {
            val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
            )
            drawer.addDrawerListener(toggle)
            toggle.syncState()
        } else {
            AppLog.logInfo("Drawer is null")
        }

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        updateMenuVisibility()

        RequestConfig(this).load()
    }

    /**
     * The outer try covers reading adMobUtil, which throws if onCreate stopped before assigning
     * it. The inner try covers destroying the ad view itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLog.logInfo("BaseActivity: onDestroy [${this::class.java.simpleName}]")
        try {
            val loader = adMobUtil
            try {
                loader.adView.destroy()
            } catch (e: Throwable) {
                AppLog.logException(Exception("Erro ao pausar propaganda na tela", e))
            }
        } catch (e: Throwable) {
            ErrorLogger.log("Erro ao pausar propaganda na tela", e, AppLog)
        }
   }

    /**
     * Each branch logs an analytics event with the action name and the source navMenu, then acts.
     * The drawer is closed and true is returned for every item, including ids no branch matches.
     */
    final override fun onNavigationItemSelected(item: MenuItem): Boolean {
        AppLog.logInfo("BaseActivity: onNavigationItemSelected [${this::class.java.simpleName}]")

        when (item.itemId) {
            // Does nothing when already on that screen. Otherwise CLEAR_TOP, finish and a zero
            // transition swap screens without animation.
            R.id.nav_main -> if (this !is LoteriaActivity) {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Begin")
                    setSource("navMenu")
                }

                val intent = Intent(this, LoteriaActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                overridePendingTransition(0, 0)
                finish()
            }

            R.id.nav_login -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Login")
                    setSource("navMenu")
                }
                startActivity(Intent(this, LoginFirebaseOptionActivity::class.java))
            }

            R.id.nav_delete -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Delete")
                    setSource("navMenu")
                }

                // Tapping outside the dialog is meant to dismiss it. The handler set as callback
                // receives the outcome of the confirmation.
                val confirmDialog = ConfirmDialog()
                confirmDialog.dialog?.setCanceledOnTouchOutside(true)
                confirmDialog.callback = AccountActionHandler(this, 0)
                confirmDialog.show(supportFragmentManager)
            }

            R.id.nav_logout -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Logout")
                    setSource("navMenu")
                }
                logout()
            }


            R.id.nav_change_lottery -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Change_Lottery")
                    setSource("navMenu")
                }

                // The list screen is opened with a plain-text type and the subject CHANGE set on
                // the intent.
                val command = Intent(this, ListOfLotteryActivity::class.java)
                command.type = "text/plain"
                command.putExtra(Intent.EXTRA_SUBJECT, "CHANGE")
                startActivity(command)
            }

            R.id.nav_config -> if (this !is ConfigurationActivity) {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Config")
                    setSource("navMenu")
                }
                startActivity(Intent(this, ConfigurationActivity::class.java))
            }

            R.id.nav_about -> if (this !is AboutActivity) {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "About")
                    setSource("navMenu")
                }
                startActivity(Intent(this, AboutActivity::class.java))
            }

            // Builds a mail draft of blank lines for the user's text, followed by device details
            // and the user's id, and offers it through a chooser. Any exception while building or
            // sending it is logged.
            R.id.nav_suggestion -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Suggestion")
                    setSource("navMenu")
                }
                val config = RemoteConfigManager(this)
                val subject = getString(R.string.suggestion_subject)
                try {
                    val emailBody = StringBuilder("3.2.139_19\n")

                    // A second event records the send date and hour in the device's default time
                    // zone, as two separate fields.
                    val dateEvent = AnalyticsEvent(this, 10)
                    val dateCalendar = Calendar.getInstance(TimeZone.getDefault())
                    dateCalendar.time = Date()
                    dateEvent.putError("Data", DateParser.format(dateCalendar.time, "yyyy-MM-dd"))
                    val hourCalendar = Calendar.getInstance(TimeZone.getDefault())
                    hourCalendar.time = Date()
                    dateEvent.putError("Hora", DateParser.format(hourCalendar.time, "HH:mm"))
                    dateEvent.setSource("sendEmail")

                    emailBody.append(getString(R.string.suggestion))
                        .append(": \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nApp Version: 3.2.139_19")
                        .append("\nBrand: " + Build.BRAND)
                        .append("\nProduct: " + Build.PRODUCT)
                        .append("\nDevice: " + Build.DEVICE)
                        .append("\nModel: " + Build.MODEL)
                        .append("\nSoftware: " + Build.DISPLAY)
                        .append("\nAndroid Version: " + Build.VERSION.RELEASE)
                        .append("\nGS Version: " + AnalyticsEvent(9).getGsVersion(this))
                    val userId = config.getId()
                    // An underscore is written when no id is available.
                    emailBody.append("\nid: " + (userId ?: "_"))
                        .append("\n\n")

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@support.example"))
                    val lotteryName = getString(R.string.lotteryNameApp)
                    intent.putExtra(Intent.EXTRA_SUBJECT, "[$lotteryName] $subject")
                    intent.putExtra(Intent.EXTRA_TEXT, emailBody.toString())
                    startActivity(Intent.createChooser(intent, getString(R.string.send_suggestion) + " (" + subject + ")"))
                } catch (e: Throwable) {
                    ErrorLogger.log("Erro mandando email", e, AppLog)
                }
            }

            // Same steps as shareApp: the user sync is refreshed only for a signed-in,
            // non-anonymous Firebase user, and then the share message goes to the handler.
            R.id.nav_share -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Share")
                    setSource("navMenu")
                }

                val application = AppLogger.application
                val configHelper = RemoteConfigManager(application, true).getHelper()
                configHelper.getNonBlankString("enckey1")
                configHelper.getNonBlankString("enckey1")
                val shareCallback = AccountActionHandler(this, 2)
                val storedId = PrefsHelper.getStoredId()
                val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
                if (currentUser != null && !currentUser.isAnonymous) {
                    UserSync.refresh(storedId)
                }
                shareCallback.invoke(getString(R.string.share_message))
            }

            R.id.nav_rate_us -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Evaluate")
                    // A non-null value is expected here because updateMenuVisibility shows this
                    // item only when storeLink is not blank.
                    putError("StoreLink", storeLink!!)
                    setSource("navMenu")
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(storeLink)
                startActivity(intent)
            }

            R.id.nav_update -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "Update")
                    putError("StoreLink", storeLink!!)
                    setSource("navMenu")
                }
                val uri = Uri.parse(storeLink)
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    uri
                ).apply {
                    // NO_HISTORY keeps the opened store page out of the back stack after the user
                    // leaves it.
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                })
            }

            R.id.nav_privacy_policy -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "PrivacyPolicy")
                    setSource("navMenu")
                }
                // The web screen receives the page address, a title and an analytics tag as
                // extras.
                with(Intent(this, WebViewActivity::class.java)) {
                    putExtra("extra_url", "https://docs.example/legal/privacy_policy.html")
                    putExtra("extra_title", getString(R.string.privacy_policy))
                    putExtra("extra_analytics_tag", "PrivacyPolicy")
                    startActivity(this)
                }
            }

            R.id.nav_terms -> {
                AnalyticsEvent(this, 10).apply {
                    putError("ActionClick", "TermsOfUse")
                    setSource("navMenu")
                }
                with(Intent(this, WebViewActivity::class.java)) {
                    putExtra("extra_url", "https://docs.example/legal/terms_conditions.html")
                    putExtra("extra_title", getString(R.string.terms_and_conditions))
                    putExtra("extra_analytics_tag", "TermsOfUse")
                    startActivity(this)
                }
            }
        }

        // Closed for every item, including those that start or finish screens.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Does the same as the share drawer item, but the handler is given flag and messageResId. It
     * is still invoked with the share_message text.
     */
    fun shareApp(messageResId: Int, flag: Boolean) {
        val application = AppLogger.application
        val configHelper = RemoteConfigManager(application, true).getHelper()
        configHelper.getNonBlankString("enckey1")
        configHelper.getNonBlankString("enckey1")
        val callback = QrCodeHandler(this, flag, messageResId)
        val storedId = PrefsHelper.getStoredId()
        val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
        if (currentUser != null && !currentUser.isAnonymous) {
            UserSync.refresh(storedId)
        }
        callback.invoke(getString(R.string.share_message))
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending ad-readiness retries, so onResume may start the wait again; see
        // runWhenAdsReady.
        handler.removeCallbacksAndMessages(null)
        adCallbackRunning = false
        AppLog.logInfo("BaseActivity: onPause [${this::class.java.simpleName}]")
        if (ConnectivityUtils.isConnected(this)) {
            val loader = adMobUtil
            try {
                // Pausing runs only when online, just as onResume resumes only when online.
                loader.adView.pause()
            } catch (throwable: Throwable) {
                ErrorLogger.log("Erro ao pausar propaganda na tela", throwable, AppLog)
            }
        }
    }

    /**
     * Coming back from another screen, such as login, the menu and title may be out of date, so
     * both are worked out again.
     */
    final override fun onRestart() {
        super.onRestart()
        updateMenuVisibility()
        updateToolbarTitle()
    }

    override fun onResume() {
        super.onResume()
        if (ConnectivityUtils.isConnected(this@BaseActivity)) {
            val loader = adMobUtil
            // Only a loaded ad is resumed; one that never loaded has nothing to resume.
            if (loader.adLoaded) {
                try {
                    loader.adView.resume()
                    AppLog.logInfo("Resuming ad display.")
                } catch (throwable: Throwable) {
                    ErrorLogger.log("Erro ao pausar propaganda na tela", throwable, AppLog)
                }
            } else {
                AppLog.logInfo("Ad not loaded, skipping resume.")
            }
            // Gives subclasses another chance to request a banner, for example after the device
            // was offline when the screen was created.
            if (!adMobUtil.adLoaded) {
                onAdsStarted()
            }
        }
        AppLog.logInfo("BaseActivity: onResume [${this::class.java.simpleName}]")
    }

    /**
     * Sets the custom toolbar view to getAppTitle; a layout without that view only gets a log
     * line.
     */
    fun updateToolbarTitle() {
        val toolbarText: TextView? = findViewById<LoteriaTextViewBoldItalic>(R.id.toolbar_title)
        if (toolbarText != null) {
            toolbarText.text = getAppTitle()
            return
        }
        AppLog.logInfo("toolbarText is null")
    }

    /**
     * Rate shows when storeLink is not blank. Update also needs that it is not the first launch.
     * When remote config turns the login menu off, all four account items are hidden. Otherwise it
     * depends on the user. For example, with a signed-in non-anonymous user and
     * show_delete_account false, logout and change-lottery show while login and delete hide.
     * Anonymous or signed-out users see only login.
     */
    fun updateMenuVisibility() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        if (navigationView == null) {
            AppLog.logInfo("nav is null")
            return
        }
        val application = AppLogger.application
        val showLogin = remoteConfigHelper.getRemoteConfig().getBoolean("show_login_menu")
        val showDelete = remoteConfigHelper.getRemoteConfig().getBoolean("show_delete_account")
        val menu: Menu = navigationView.menu

        menu.findItem(R.id.nav_rate_us)?.isVisible =
            !storeLink.isNullOrBlank()
        menu.findItem(R.id.nav_update)?.isVisible =
            !(application.firstLaunch ||
                    storeLink.isNullOrBlank())

        if (!showLogin) {
            menu.findItem(R.id.nav_logout)?.isVisible = false
            menu.findItem(R.id.nav_change_lottery)?.isVisible = false
            menu.findItem(R.id.nav_login)?.isVisible = false
            menu.findItem(R.id.nav_delete)?.isVisible = false
        } else {
            when (tracker.isLoggedIn() && !tracker.isAnonymous()) {
                true -> {
                    menu.findItem(R.id.nav_logout)?.isVisible = true
                    menu.findItem(R.id.nav_change_lottery)?.isVisible = true
                    menu.findItem(R.id.nav_login)?.isVisible = false
                    menu.findItem(R.id.nav_delete)?.isVisible = showDelete
                }
                else -> {
                    menu.findItem(R.id.nav_logout)?.isVisible = false
                    menu.findItem(R.id.nav_change_lottery)?.isVisible = false
                    menu.findItem(R.id.nav_login)?.isVisible = true
                    menu.findItem(R.id.nav_delete)?.isVisible = false
                }
            }
        }
    }

    /**
     * Signed-out and anonymous users always get the app name. A signed-in user gets the stored
     * name only when showLoterica is true, the stored status equals the PAGANTE code, and the name
     * is not blank. The status defaults to the NAO_PAGANTE code, so with nothing stored the result
     * is the app name.
     */
    fun getAppTitle(): String {
        if (!tracker.isLoggedIn() || tracker.isAnonymous()) return getString(R.string.lotteryNameApp)

        val defaultTitle = AppLogger.application.getString(R.string.lotteryNameApp)

        val lotericaNome = PrefsHelper.getPrefs(null)
            .getString("mainLoterica", defaultTitle)

        val status = PrefsHelper.getPrefs(null).getInt(
            "mainLotericaStatus", PayingStatus.NAO_PAGANTE.code)
        val showLoterica = PrefsHelper.getPrefs(null).getBoolean("showLoterica", true)

        // The custom keys record which title was chosen. nullAppName is only written in the branch
        // where the stored name was looked at.
        val logContext = ScreenshotUtils.logContext
        if (showLoterica && status == PayingStatus.PAGANTE.code) {
            if (!lotericaNome.isNullOrBlank()) {
                logContext.setCustomBooleanKey("UsingAppName", false)
                logContext.setCustomBooleanKey("nullAppName", false)
                return lotericaNome
            }
            logContext.setCustomBooleanKey("UsingAppName", true)
            logContext.setCustomBooleanKey("nullAppName", true)
            return defaultTitle
        }
        logContext.setCustomBooleanKey("UsingAppName", true)
        return defaultTitle
    }

    /**
     * Hook that runs only when online: from onCreate inside runCatching, and from onResume while
     * no ad is loaded. Subclasses usually call runWhenAdsReady or showAds from it.
     */
    open fun onAdsStarted() {
    }

    /** Shows the banner [bannerId] once the ads SDK is ready (see the companion form). */
    fun runWhenAdsReady(bannerId: Int) = runWhenAdsReady(this, bannerId, false)

    /**
     * useBannerSize is passed as given to the companion form.
     */
    fun runWhenAdsReady(bannerId: Int, useBannerSize: Boolean) = runWhenAdsReady(this, bannerId, useBannerSize)

    /** The banner of the information screens. */
    fun setAdMob() = runWhenAdsReady(this, R.string.admob_interstitial_ad_checked_divider, false)

    fun toast(@StringRes messageRes: Int) {
        ButtonBinder.showToast(this, getString(messageRes), android.widget.Toast.LENGTH_SHORT)
    }

    /** Enables or disables the drawer's items while an account request is running. */
    fun setButtonsEnabled(enabled: Boolean) {
        // Menu.NONE is group id zero, so this affects the drawer items that are not in a named
        // group.
        findViewById<NavigationView>(R.id.nav_view)?.menu?.setGroupEnabled(Menu.NONE, enabled)
    }

    /** After a sign-in change: menu, title and buttons follow the new user. */
    fun refreshUser() {
        setButtonsEnabled(true)
        updateMenuVisibility()
        updateToolbarTitle()
    }

    /** After the account was deleted: forgets the user's data and signs out. */
    fun signOutUser() {
        // Clears every key in these preferences, including the stored title data, before signing
        // out. refreshUser then updates the menu and title.
        PrefsHelper.getPrefs(null).edit().clear().apply()
        logout()
        refreshUser()
    }

    /**
     * Grays and shows the banner area, then adds and loads the ad view only when online and the
     * banner layout is still empty. Repeated calls therefore never attach the view twice or
     * request a second load.
     */
    fun showAds(@StringRes adMobRef: Int, showNativeAd: Boolean) {
        val loader = adMobUtil
        findViewById<RelativeLayout>(R.id.bannerLayout).setBackgroundResource(R.color.colorGray)
        BannerAdManager.setBannerVisibility(this, true, R.id.bannerLayout)
        val adView: BaseAdView = loader.adView
        val activity = loader.activity
        try {
            val bannerLayout = activity.findViewById<ViewGroup>(R.id.bannerLayout)
            if (ConnectivityUtils.isConnected(activity) && bannerLayout.childCount == 0) {
                bannerLayout.addView(adView)
                adView.adUnitId = activity.getString(adMobRef)

                // The loader picks the size: a fixed banner, its own adaptive size, or otherwise a
                // full-width anchored adaptive size for the current orientation.
                val adType = loader.chooseAdSize()

                when (adType) {
                    BannerAdType.BANNER -> adView.setAdSize(AdSize.BANNER)
                    BannerAdType.ADAPTIVE_BANNER -> adView.adSize = loader.buildAdSize()
                    else -> adView.adSize =
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            activity, AdSize.FULL_WIDTH
                        )
                }

                val adRequest: AdRequest = AdRequest.Builder().build()
                // The listener gets the loader and the chosen type, so it can report the load
                // result back for that size.
                adView.adListener = BannerAdListener(loader, adType)

                adView.loadAd(adRequest)
            }
        }catch (e: Throwable) {
            ErrorLogger.log("Erro ao mostrar propaganda na tela", e, AppLog)
        }
        // When native ads are disabled, the native frame and the english_trans1 view are hidden,
        // so no empty space is left. A failure to find that view is only logged.
        if (showNativeAd) {
            adMobUtil
            val nativeAdLayout = findViewById<FrameLayout>(R.id.nativeAdLayout)
            if (nativeAdLayout != null) {
                if (ConnectivityUtils.isNativeAdEnabled(this)) {
                    try {
                        ScreenshotUtils.getNativeAdCache(this).showNativeAd(this, nativeAdLayout)
                    } catch (throwable: Throwable) {
                        ErrorLogger.log("Erro ao mostrar native ad", throwable, AppLog)
                    }
                } else {
                    nativeAdLayout.visibility = View.GONE
                    try {
                        nativeAdLayout.rootView.findViewById<View>(R.id.english_trans1).visibility = View.GONE
                    } catch (throwable: Throwable) {
                        ErrorLogger.log("Erro ao exibir native ad", throwable, AppLog)
                    }
                }
            }
        }
    }

    open fun onAdsLoaded() {
    }

    /**
     * Called with false at the start of logout, before any sign-out request is made.
     */
    open fun onLoginStateChanged(loggedIn: Boolean) {
    }

    open fun onSessionStart() {
    }

    open fun onSessionEnd() {
    }

    /**
     * A signed-in, non-anonymous user is signed out. A signed-in anonymous user is left as is. A
     * signed-out user is signed in again as anonymous. Each request carries this activity and a
     * numbered action for when it completes.
     */
    fun logout() {
        onLoginStateChanged(false)
        if (tracker.isLoggedIn()) {
            if (!tracker.isAnonymous()) {
                tracker.signOut(DeferredAction(this, 1))
            }
        } else {
            val action = DeferredAction(this, 2)
            tracker.signInAs("anonymous", RemoteConfigCallback(6, this, action))
        }
    }
}
