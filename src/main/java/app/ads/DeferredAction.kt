/*
 * Runs one of several deferred actions when invoked as a no-argument function, with kind choosing
 * the branch and the type that target is cast to. Kind 0 clears sign-in preferences, records the
 * sign-out time and then calls target as a callback. Kind 5 starts native ad preloading in the
 * background, and kind 6 routes a splash screen either to a game result screen or to the main
 * screen. Kind 7 leaves the lottery list, and every other kind ends a login flow. A target of the
 * wrong type for its kind fails with a ClassCastException at the cast.
 */
package app.ads

import android.content.Intent
import android.content.Context
import android.content.SharedPreferences

import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.google.firebase.analytics.FirebaseAnalytics

import app.services.AppLog
import app.auth.BaseLoginActivity
import app.catalog.LotteryHelper
import app.core.AppLogger
import app.prefs.PrefsHelper

class DeferredAction(@JvmField val target: Any?, @JvmField val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {

        when (kind) {
            0 -> {
                // The two random-lottery values are read before any edit and written back through
                // the same editor, so they go out in one batch with the removals.
                val lastCode = PrefsHelper.getPrefs(null).getString("lastRandomLotteryCode", "")
                val lastName = PrefsHelper.getPrefs(null).getString("lastRandomLotteryName", "")

                val editor: SharedPreferences.Editor = PrefsHelper.getPrefs(null).edit()
                editor.remove("mainLoterica")
                editor.remove("mainLotericaCode")
                editor.remove("mainLotericaStatus")
                editor.remove("showLoterica")

                editor.remove("showLotteryPoolBannerUser")
                editor.remove("showLogin")

                // Sign-out resets the pool banner to shown while removing the user-specific flag
                // for it.
                editor.putBoolean("showLotteryPoolBanner", true)

                editor.putString("lastRandomLotteryCode", lastCode)
                editor.putString("lastRandomLotteryName", lastName)

                // apply updates the in-memory preferences at once but writes to disk
                // asynchronously, so the write may still be pending when the target callback runs.
                editor.apply()
                // userType and fbtoken live in the "UserPreference" file.
                AppLogger.application.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).edit()
                    .remove("userType").remove("fbtoken").apply()

                val analytics = FirebaseAnalytics.getInstance(AppLogger.application)
                val date = Date()
                val zone = TimeZone.getDefault()
                val calendar = Calendar.getInstance(zone)
                calendar.time = date
                val time = calendar.time
                // setUserProperty overwrites the previous value, so only the latest sign-out time
                // is kept, formatted as day/month/year with 24-hour time in the device default
                // locale and time zone; the target callback runs only after this.
                analytics.setUserProperty("SignOut_Time", java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.getDefault()).format(time))

                (target as Function0<*>).invoke()
            }

            5 -> {

                AppLog.logInfo("AdControl: initialized")
                val screenshotUtils = target as ScreenshotUtils

                AppLog.logInfo("AdControl: initializing NativeAdCache")
                // Exceptions thrown by the preload are wrapped as InitNativeAdCache exceptions and
                // logged instead of reaching the default uncaught handler.
                val cache = CoroutineExceptionHandler { _, e -> AppLog.logException(Exception("InitNativeAdCache", e)) }

                CoroutineScope(Dispatchers.Default + cache).launch {
                    // The work runs on the Default dispatcher, so invoke returns before preloading
                    // finishes; 3 is the count handed to preload.
                    screenshotUtils.getNativeAdCache(null).preload(AppLogger.application, 3)
                }
            }

            6 -> {

                val activity = target as SplashActivity
                // -1 marks a missing extra and sends the user straight to the main screen.
                val gameId = activity.intent.getIntExtra("gameId", -1)
                AppLog.logInfo("isLoteria: True")
                if (gameId != -1) {
                    try {
                        val isFromWidget = activity.intent.getBooleanExtra("fromWidget", false)
                        val isFromNotification = activity.intent.getBooleanExtra("fromNotification", false)
                        // Widget takes precedence, so with both flags true the source is Widget
                        // and with neither it is Unknown; the value is only used in the log line.
                        val source = if (isFromWidget) "Widget" else if (isFromNotification) "Notification" else "Unknown"

                        val lottery = LotteryHelper.getGameById(gameId)
                        // An unknown id is logged and falls back to the main screen, and the early
                        // return skips starting any result activity.
                        if (lottery == null) {
                            AppLog.logException(Exception("Game not found for id $gameId"))

                            activity.openMainScreen()

                            return Unit
                        }

                        AppLog.logInfo("Opening result activity for game $lottery from $source")

                        val resultActivityClass = LotteryHelper.getResultActivity(lottery)
                        val intent = Intent(activity, resultActivityClass)

                        activity.startActivity(intent)
                        // Finishing the splash screen keeps it out of the back stack behind the
                        // result screen.
                        activity.finish()
                    } catch (e: ClassNotFoundException) {
                        // Only ClassNotFoundException is caught, so any other exception from the
                        // lookup or launch propagates out of invoke.
                        AppLog.logException(Exception("Game result activity class not found: $gameId", e))
                        activity.openMainScreen()
                    }
                } else {

                    activity.openMainScreen()
                }

            }

            7 -> {
                val activity = target as ListOfLotteryActivity
                // A null or blank selection skips the game screen, but the list screen is finished
                // either way.
                if (!activity.selectedGame.isNullOrBlank()) {
                    activity.startActivity(Intent(activity, LoteriaActivity::class.java))
                }
                activity.finish()

            }

            else -> {
                // Every kind not listed above, including 1 to 4, lands here and needs a
                // BaseLoginActivity target.
                val activity = target as BaseLoginActivity
                activity.showProgress(false)
                activity.finishLogin()

            }
        }

        return Unit
    }
}
