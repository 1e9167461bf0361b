/*
 * Manages result notifications for games the user bets on: a notification channel, a launch intent
 * into SplashActivity, per-game on/off switches and Firebase Cloud Messaging topic subscriptions.
 * The switches live in the "BetNotificationConfiguration" preferences, keyed by game name and on
 * by default. updateBetNotification and registerTopicSubscriptions both read these switches, so
 * one stored value drives both the local result fetch and the topic subscription. The constructor
 * reads the use_short_game_data remote config flag once; here it is only reported in analytics.
 */
package app.ads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import analytics.AnalyticsEvent
import app.bets.BettingDatabase
import app.catalog.LotteryHelper
import app.core.AppLogger
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import lottery.LotteryGame
import app.model.GameInfo
import app.services.AppLog
import lottery.data.GameCollection

class BetNotificationManager(val context: Context) {
    var listener: Any? = null
    var storage: RemoteConfigManager? = null
    var remoteConfig: RemoteConfigHelper? = null
    var useShortGameData: Boolean = false

    init {
        // Fills storage and remoteConfig only while they are still null, then reads the flag. If
        // no helper is available, the flag stays false.
        synchronized(this) {
            if (storage == null) {
                storage = RemoteConfigManager(context, false)
            }
            if (remoteConfig == null) {
                remoteConfig = storage!!.remoteConfigHelper()
            }
            useShortGameData = remoteConfig?.getBoolean("use_short_game_data") ?: false
        }
    }



    fun createNotificationChannel() {
        try {
            // Notification channels exist only from API 26, so older devices skip this step. Any
            // failure is logged, not thrown.
            if (Build.VERSION.SDK_INT >= 26) {
                val channelName = context.getString(R.string.bet_notification_channel)
                val channelDescription = context.getString(R.string.bet_notification_channel_desc)
                // The default level: sound without a heads-up pop-up.
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // Notifications must be posted with this same channel id. Creating the channel
                // again with the same id does not change its importance.
                val notificationChannel = NotificationChannel("min19Loteria_bets", channelName, importance)
                notificationChannel.description = channelDescription
                notificationChannel.enableLights(true)
                val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
                (systemService as NotificationManager).createNotificationChannel(notificationChannel)
            }
        } catch (th: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Error creating notif channel", th, AppLog)
        }
    }

    /**
     * gameId carries the game's codigo.id, or -1 when no game is given. The two flags keep the
     * splash screen out of the back stack and out of recents.
     */
    fun buildLaunchIntent(game: LotteryGame?): Intent {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("fromNotification", true)
        intent.putExtra("gameId", if (game != null) game.codigo.id else -1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        return intent
    }

    /**
     * tag and notificationId must match the pair used when the notification was posted, or nothing
     * is removed.
     */
    fun cancelNotification(notificationId: Int, tag: String) {
        val systemService = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
        (systemService as NotificationManager).cancel(tag, notificationId)
    }

    /**
     * The first call that finds a bet and no stored switch writes the switch as true and sends
     * createNotifStatus_change; later calls find the key and skip that step. The switch is then
     * reported in createNotifStatus. When the switch is on, the latest result is fetched, with
     * BetNotificationFunction(this, 0) handling success and ResultErrorLogger(game, 0) handling
     * errors. Example: with no bet and no key, nothing is written, enabled reads the default true,
     * and the fetch still runs.
     */
    fun updateBetNotification(game: LotteryGame) {
        val betExists = hasBet(game)

        val exists = notificationPrefs().contains(game.name)
        val logSummary = "hasBet[" + betExists + "] notifExists[" + exists + "]"
        AppLog.logInfo(logSummary)
        if (betExists && exists.not()) {
            notificationPrefs().edit().putBoolean(game.name, true).apply()
            val changeEvent = AnalyticsEvent(context, 10)
            changeEvent.putString("Jogo", game.codigo.displayName)
            // Inside this branch exists is always false and betExists is always true.
            changeEvent.putBoolean("notifExists", exists)
            changeEvent.putBoolean("hasBet", betExists)
            changeEvent.send("createNotifStatus_change")
        }

        val enabled = notificationPrefs().getBoolean(game.name, true)
        val statusEvent = AnalyticsEvent(context, 10)
        statusEvent.putString("Jogo", game.codigo.displayName)
        statusEvent.putBoolean("Status", enabled)
        statusEvent.putBoolean("hasBet", betExists)
        statusEvent.putBoolean("useShortGamaData", useShortGameData)
        statusEvent.send("createNotifStatus")

        if (enabled) {
            GameCollection(2).fetchResult(game, BetNotificationFunction(this, 0), ResultErrorLogger(game, 0))
        }
    }

    /** Whether the user keeps any bet of the game. */
    fun hasBet(game: LotteryGame): Boolean = BettingDatabase(context, 1).getAllBets(game.codigo.id).isNotEmpty()

    /** The per-game on/off switches of result notifications (key = game name, default on). */
    fun notificationPrefs(): SharedPreferences = context.getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)

    /**
     * Uses the same default, true, as updateBetNotification and registerTopicSubscriptions, so the
     * three agree on a game with no stored switch.
     */
    fun isBetNotificationEnabled(game: LotteryGame): Boolean = notificationPrefs().getBoolean(game.name, true)

    companion object {
        @JvmStatic
        fun registerTopicSubscriptions() {
            try {
                for (game in GameInfo.values()) {
                    try {
                        val lotteryGame = LotteryHelper.getLotteryGame(game)
                        if (lotteryGame == null) {
                            unsubscribeLastResultTopic(game)
                        } else {
                            val application = AppLogger.application
                            val context = application.applicationContext
                            val name = lotteryGame.name
                            // Reads the same preferences file as notificationPrefs, but through
                            // the application context, because the companion has no instance.
                            val sharedPrefs = context.getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)
                            val isOn = sharedPrefs.getBoolean(name, true)
                            if (isOn) {
                                subscribeLastResultTopic(game)
                            } else {
                                unsubscribeLastResultTopic(game)
                            }
                        }
                    } catch (th: Throwable) {
                        AppLog.logException(Exception("Erro ao registrar topicos de notificacao [" + game + "]", th))
                    }
                }
            } catch (th2: Throwable) {
                kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao registrar topicos de notificacao", th2, AppLog)
            }
        }


        // The topic is the game's topicName, lowercased with AppLogger.defaultLocale, plus
        // "-Ultimo". The custom crash key Notif_last_<game> records the chosen state.
        @JvmStatic
        fun subscribeLastResultTopic(game: GameInfo) {
            ScreenshotUtils.logContext.setCustomBooleanKey("Notif_last_" + game, true)
            val locale = AppLogger.defaultLocale
            val lowerCase = game.topicName.lowercase(locale)
            FirebaseMessaging.getInstance().subscribeToTopic(lowerCase + "-Ultimo")
        }

        // Builds the topic name the same way as subscribeLastResultTopic, so it leaves the same
        // topic that call joined.
        @JvmStatic
        fun unsubscribeLastResultTopic(game: GameInfo) {
            ScreenshotUtils.logContext.setCustomBooleanKey("Notif_last_" + game, false)
            val locale = AppLogger.defaultLocale
            val lowerCase = game.topicName.lowercase(locale)
            FirebaseMessaging.getInstance().unsubscribeFromTopic(lowerCase + "-Ultimo")
        }
    }
}
