package app.auth

import android.os.Bundle
import android.content.Context
import android.view.View
import android.widget.Toast
import strings.StringUtils
import br.com.obteto.android.Loteria.R
import app.ads.CallbackDispatcher
import app.ads.DeferredAction
import app.ads.LoginResultAction
import app.ads.RemoteConfigManager
import app.core.AppLogger
import app.services.AppLog
import lottery.data.GameCollection
import app.ui.BaseActivity2

abstract class BaseLoginActivity : BaseActivity2() {
    /**
     * Request code matched against the Google sign-in result.
     */
    @JvmField
    val requestCode: Int = 100

    /**
     * Provide an error message used during exception handling. Default returns empty.
     */
    open fun getErrorMessage(ex: Exception): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    /**
     * Returns the layout resource id of the login screen implemented by subclass.
     */
    abstract fun getLayoutId(): Int

    /**
     * A null exception is only a debug message; otherwise the message and the error text are
     * logged together with the cause.
     */
    fun handleError(e: Exception?, errorMsg: String, showToast: Boolean) {
        if (e == null) {
            AppLog.logDebug(errorMsg)
        } else {
            val errMessage = getErrorMessage(e)
            AppLog.logException(Exception(StringUtils.concat(errorMsg, errMessage), e))
        }
        if (showToast) {
            // The toast uses a long duration.
            val string = getString(R.string.login_error)
            Toast.makeText(this, string, Toast.LENGTH_LONG).show()
        }
    }

    fun saveUserInfo(userId: String, email: String) {
        AppLog.logInfo("[saveUserInfo]starting")
        // Stores the user id and email in the user's document; the two actions handle the outcome.
        val gameCollection = GameCollection(3)
        gameCollection.execute(
            "saveUserInfo",
            tracker.userDocument(),
            DeferredAction(this, 12),
            CallbackDispatcher(this, userId, email, 5),
        )
    }

    /**
     * Buttons are disabled while progress shows so a second sign-in cannot start; missing views
     * are skipped.
     */
    fun showProgress(show: Boolean) {
        val progressBar = findViewById<View>(R.id.progressBar)
        if (progressBar != null) {
            progressBar.visibility = if (show) View.VISIBLE else View.GONE
        }

        val googleButton = findViewById<View>(R.id.google_button)
        val emailButton = findViewById<View>(R.id.email_button)
        if (googleButton != null) googleButton.isEnabled = !show
        if (emailButton != null) emailButton.isEnabled = !show
    }

    /**
     * Stores that the login screen should not show again, then opens the main screen.
     */
    fun skipLogin() {
        val prefs = AppLogger.application.applicationContext.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("showLogin", false).apply()
        openMainScreen()
    }

    /**
     * The signed-in user's document exists: the login's follow-up runs (the login saved, the app's
     * init run again, the user's lotérica brought back when the device keeps none), then the main
     * screen opens.
     */
    open fun finishLogin() {
        LoginResultAction(1, "firebase", RemoteConfigManager(application), { openMainScreen() }).invoke()
    }
}
