package app.ads

import android.content.Intent
import android.content.SharedPreferences

import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlinx.serialization.descriptors.SerialDescriptorImpl

import async.Scopes
import common.Strings
import dates.DateFormats
import dialogs.ArrayUtils
import proto.util.CurrencyFormat
import app.services.AppLog
import app.auth.BaseLoginActivity
import app.catalog.LotteryHelper
import prefs.Prefs
import scheduling.BackgroundDispatcher

class DeferredAction(@JvmField val target: Any?, @JvmField val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {

        // The kind picks the behaviour and the type target is cast to; any unlisted kind treats
        // target as a BaseLoginActivity.
        when (kind) {
            0 -> {
                // Read before the sign-out edit and written back unchanged, so the last random
                // lottery survives it.
                val lastCode = Prefs.get(null).getString("lastRandomLotteryCode", "")
                val lastName = Prefs.get(null).getString("lastRandomLotteryName", "")

                val editor: SharedPreferences.Editor = Prefs.get(null).edit()
                editor.remove("mainLoterica")
                editor.remove("mainLotericaCode")
                editor.remove("mainLotericaStatus")
                editor.remove("showLoterica")

                editor.remove("showLotteryPoolBannerUser")
                editor.remove("showLogin")
                editor.remove("userType")
                editor.remove("fbtoken")

                editor.putBoolean("showLotteryPoolBanner", true)

                editor.putString("lastRandomLotteryCode", lastCode)
                editor.putString("lastRandomLotteryName", lastName)

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply()

                val analytics = AnalyticsHolder.analytics
                val date = Date()
                val zone = TimeZone.getDefault()
                val calendar = Calendar.getInstance(zone)
                calendar.time = date
                val time = calendar.time
                analytics.setUserProperty("SignOut_Time", DateFormats.format(time, "dd/MM/yyyy HH:mm:ss", 4))

                (target as Function0<*>).invoke()
            }

            1 -> return target

            2 -> return SerialDescriptorImpl.a(target as SerialDescriptorImpl)

            3 -> return ArrayUtils.iterator(target as Array<Any?>)

            4 -> return (target as Iterable<*>).iterator()

            5 -> {
                val logger = AppLog.logger

                logger.log("AdControl: initialized")
                val screenshotUtils = target as ScreenshotUtils

                logger.log("AdControl: initializing NativeAdCache")
                val cache = NativeAdCacheHolder()

                Scopes.launchDefault(Scopes.scopeOf(BackgroundDispatcher.INSTANCE.plus(cache)), null, null, InitNativeAdCache(screenshotUtils, null), 3)
            }

            6 -> {
                val logger = AppLog.logger

                val activity = target as SplashActivity
                val gameId = activity.intent.getIntExtra("gameId", -1)
                logger.log("isLoteria: True")
                // -1 is the default when the intent has no gameId, meaning a normal launch.
                if (gameId != -1) {
                    try {
                        val isFromWidget = activity.intent.getBooleanExtra("fromWidget", false)
                        val isFromNotification = activity.intent.getBooleanExtra("fromNotification", false)
                        // Widget wins when both flags are set; neither set gives "Unknown".
                        val source = if (isFromWidget) "Widget" else if (isFromNotification) "Notification" else "Unknown"

                        val lottery = LotteryHelper.findGame(gameId)
                        // An unknown id falls back to the main screen instead of failing.
                        if (lottery == null) {
                            logger.warn(Exception("Game not found for id $gameId"))

                            activity.openMain()

                            return Unit
                        }

                        logger.log("Opening result activity for game $lottery from $source")

                        val resultActivityClass = LotteryHelper.resultActivityClass(lottery)
                        val intent = Intent(activity, resultActivityClass)

                        activity.startActivity(intent)
                        // Finishing keeps the splash out of the back stack.
                        activity.finish()
                    } catch (e: ClassNotFoundException) {
                        logger.report(Exception(Strings.prefixed(gameId, "Game result activity class not found: "), e))
                    }
                } else {

                    activity.openMain()
                }

            }

            7 -> {
                val activity = target as ListOfLotteryActivity
                if (CurrencyFormat.isSet(activity.selectedGame)) {
                    activity.startActivity(Intent(activity, LoteriaActivity::class.java))
                }
                // Finishes whether or not a game is selected; LoteriaActivity opens only when one
                // is.
                activity.finish()

            }

            else -> {
                val activity = target as BaseLoginActivity
                activity.showProgress(false)
                activity.finishLogin()

            }
        }

        // Kinds that produce no value return Unit.
        return Unit
    }
}
