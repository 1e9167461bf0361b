/*
 * Packs several unrelated one-argument callbacks into one class. callbackId picks the branch, and
 * each branch casts target, param1, param2 and the incoming argument to the types it needs, so an
 * id paired with the wrong values fails with a ClassCastException when invoked. Branch 0 renders a
 * native ad into a container and is what NativeAdManager stores as its pending callback. Branch 1
 * and the default branch build and save a User when handed a null exception. Branch 2 marks a user
 * for deletion, branch 3 maps a Firestore document to a User, and branch 4 shows an HTML help
 * dialog.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import analytics.AnalyticsEvent
import app.auth.BaseLoginActivity
import app.core.AppLogger
import app.core.MultiCaseFunction
import lottery.data.GameCollection
import app.dialog.DialogButtonListener
import app.game.listeners.GameResultActivity
import app.services.AppLog
import app.lottery.User
import app.lottery.setAction
import app.model.UserAction
import app.ui.AccountActionHandler
import app.ui.DeferredAction
import app.ui.NoLongClickListener
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Date
import kotlinx.serialization.json.internal.ErrorLogger

/**
 * [Function1] callback whose behaviour is selected by [callbackId]. The
 * captured values [target], [param1] and [param2] are interpreted by the
 * corresponding branch of [invoke].
 */
class CallbackDispatcher(
    val target: Any?,
    val param1: Any?,
    val param2: Any?,
    val callbackId: Int
) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // Any id other than 0 to 4 falls through to the else branch.
        when (callbackId) {
            0 -> {
                val nativeAd = p1 as NativeAd
                // param1 is the already inflated NativeAdView and param2 the container that hosts
                // it; target is not read in this branch.
                val nativeAdView = param1 as NativeAdView
                
                NativeAdManager.populateNativeAdView(nativeAd, nativeAdView)
                
                val container = param2 as FrameLayout
                // Clearing first leaves the ad view as the container's only child, replacing
                // whatever was shown before.
                container.removeAllViews()
                container.addView(nativeAdView)
            }
            1 -> {
                // A null argument means success; a non-null exception only has its message logged,
                // and nothing is saved.
                val throwable = p1 as Exception?
                if (throwable == null) {
                    val account = target as AnalyticsEvent
                    val user: FirebaseUser? = account.currentUser()
                    // Handle case where email is null safely
                    val email: String?
                    if (user?.email == null) {
                        // A user without an email is still saved, under the literal email INVALID.
                        // Before that, the uid and a withoutEmail flag are recorded as custom keys
                        // and an exception is logged, so the gap shows in error reports without
                        // blocking the flow.
                        val noEmail = Exception("Usuario sem email")
                        val crashKeys = ScreenshotUtils.logContext
                        crashKeys.setCustomStringKey("uid", account.userId())
                        crashKeys.setCustomBooleanKey("withoutEmail", true)
                        AppLog.logException(noEmail)
                        email = "INVALID"
                    } else {
                        email = account.currentUser()?.email
                    }
                    
                    val uid = account.userId()
                    val displayName = account.displayName ?: ""
                    // The new user carries a null fourth value, a false flag and the current time.
                    // param1 persists it, and only then is param2 invoked with null.
                    val userModel = User(
                        uid,
                        displayName,
                        email!!,
                        null,
                        false,
                        Date()
                    )

                    (param1 as GameCollection).saveUser(userModel)
                    (param2 as MultiCaseFunction).invoke(null)
                    
                } else {
                    AppLog.logInfo("[onUserNotFound] Exception received [" + throwable.message + "]")
                }
            }
            2 -> {
                val collection = target as GameCollection
                val deferredAction = param1 as DeferredAction
                val userActionHandler = param2 as AccountActionHandler
                val localUser = p1 as User
                
                try {
                    // The DELETE action is set before the user goes to setUser with the deferred
                    // action and handler; a throw from either call is logged, not rethrown.
                    localUser.setAction(UserAction.DELETE)
                    collection.setUser(localUser, deferredAction, userActionHandler)
                } catch (ex: Throwable) {
                     ErrorLogger.log("Erro ao obter loteria principal", ex, AppLog)
                }
            }
            3 -> {
                val documentSnapshot = p1 as DocumentSnapshot?
                val multiCaseFunction = param2 as (User?) -> Unit
                
                // A missing snapshot and a snapshot that cannot be mapped to User both end in the
                // same null callback.
                if (documentSnapshot != null) {
                    val user = documentSnapshot.toObject<User>(User::class.java)
                    if (user != null) {
                        // The mapped user takes its id from target, the id string captured by the
                        // caller.
                        user.id = target as String
                        val type = user.tipo

                        // The user type is cached under userType before the success callback runs.
                        // Because apply writes to disk asynchronously, later reads see the new
                        // value at once while the file is written in the background.
                        val sharedPref = AppLogger.application.applicationContext.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
                        sharedPref.edit().putInt("userType", type).apply()

                        val successCallback = param1 as (User) -> Unit
                        successCallback.invoke(user)
                    } else {
                        // A document that cannot be mapped ends in the same null callback as a
                        // missing snapshot.
                        multiCaseFunction.invoke(null)
                    }
                } else {
                    multiCaseFunction.invoke(null)
                }
            }
            4 -> {
                val view = p1 as View
                val activity = target as GameResultActivity
                // A click that arrives while the activity is finishing does nothing, so no dialog
                // is attached to a closing window.
                if (activity.isFinishing) return
                
                val analyticsEvent = AnalyticsEvent(activity, 10)
                analyticsEvent.addParam("ActionClick", "Help")
                analyticsEvent.addParam("GameName", param1 as String)
                // The event is logged on every click, even when no help asset follows.
                analyticsEvent.logEvent("BottonBar")
                
                val assetPath = param2 as String?
                if (assetPath != null && assetPath.isNotEmpty()) {
                    try {
                        // The whole asset is read before the dialog is built, so a missing or
                        // unreadable file lands in the catch and no dialog appears.
                        val html = BufferedReader(InputStreamReader(activity.assets.open(assetPath))).use { it.readText() }
                        val dialog = Dialog(activity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.dialog_help_webview)
                        
                        val window = dialog.window
                        // The dialog fills the screen.
                        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        window?.setGravity(Gravity.CENTER)
                        dialog.setCancelable(true)
                        
                        (dialog.findViewById<View>(R.id.webViewCloseButton) as Button).setOnClickListener(
                            DialogButtonListener(dialog, 5)
                        )
                        val webView = dialog.findViewById<View>(R.id.helpWebView) as WebView
                        // The page is rendered from an in-memory string with a null base URL,
                        // content access off, the cache cleared, and long presses and haptics
                        // disabled.
                        webView.setScrollbarFadingEnabled(false)
                        webView.setHorizontalScrollBarEnabled(false)
                        webView.getSettings().setUserAgentString("AndroidWebView")
                        webView.getSettings().setBuiltInZoomControls(true)
                        webView.getSettings().setAllowContentAccess(false)
                        webView.clearCache(true)
                        webView.setOnLongClickListener(NoLongClickListener())
                        webView.setLongClickable(false)
                        webView.setHapticFeedbackEnabled(false)
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                        dialog.show()
                    } catch (e1: Exception) {
                        ErrorLogger.log("Load assets", e1, AppLog)
                    }
                }
            }
            else -> {
                val error = p1 as Exception?
                if (error == null) {
                    // Same null-means-success contract as branch 1. Here param1 fills the
                    // display-name position and param2 the email position of User.
                    val activity = target as BaseLoginActivity
                    val user = User(
                        activity.tracker.userId(),
                        param1 as String,
                        param2 as String,
                        null,
                        false,
                        Date()
                    )
                    // The user is saved through a newly created GameCollection(3). The list screen
                    // is then opened and this activity finished, so back does not return here.
                    GameCollection(3).saveUser(user)
                    activity.startActivity(
                        Intent(
                            activity,
                            ListOfLotteryActivity::class.java
                        )
                    )
                    activity.finish()
                } else {
                    AppLog.logInfo("[onUserNotFound] Exception received [" + error.message + "]")
                }
            }
        }
    }
}
