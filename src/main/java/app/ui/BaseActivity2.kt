package app.ui

import analytics.AnalyticsEvent
import app.ads.RemoteConfigHelper
import app.ads.RemoteConfigManager
import app.background.RemoteConfigCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.ClickTracker
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity

abstract class BaseActivity2 : AppCompatActivity() {
    var helper: RemoteConfigManager? = null

    var configHelper: RemoteConfigHelper? = null
    @JvmField
    val application: LoteriaApplication = LoteriaApplication.instance
    val tracker: AnalyticsEvent = AnalyticsEvent(application, 8)

    /**
     * Creates the helper and configHelper on first access, so this is never null after the getter
     * returns.
     */
    val remoteConfigHelper: RemoteConfigHelper
        get() {
            initRemoteConfig()
            return configHelper!!
        }

    /**
     * Each step checks for null, so repeated calls reuse the same instances.
     */
    fun initRemoteConfig() {
        if (helper == null) {
            helper = RemoteConfigManager(this, true)
        }
        if (configHelper == null) {
            configHelper = helper!!.build()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before login so that the remote-config helper exists when the callbacks need it.
        initRemoteConfig()

        val dialogCallback = RemoteConfigCallback(7, this, kotlinx.serialization.json.NoOpCallback(7))
        // A failed login goes to ResultCallback code 0, which logs it and offers a retry.
        val errorCallback = ResultCallback(this, 0)
        tracker.login(dialogCallback, errorCallback, true)
    }

    public final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(app.util.LocaleWrapper.wrap(newBase))
    }

    /** The remote configuration of the app (the shared helper). */
    fun remoteConfig(): RemoteConfigHelper = remoteConfigHelper

    /** Opens the screen named [destination] (a [ClickTracker] destination) and closes this one. */
    fun gotoActivity(destination: String) {
        when (destination) {
            ClickTracker.LOTERIA -> openMainScreen()
            else -> finish()
        }
    }

    open fun onReady() {}

    open fun openMainScreen() {
        val intent = Intent(this, LoteriaActivity::class.java)
        startActivity(intent)
        finish()
    }

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
