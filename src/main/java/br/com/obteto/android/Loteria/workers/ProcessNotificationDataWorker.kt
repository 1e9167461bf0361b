/*
 * Turns a data payload from WorkManager input into a notification about a lottery game, and can
 * later post that notification and refresh the widgets. doWork runs in a fixed order: it loads the
 * remote-config flag, builds notifData from the input keys, and calls sendNotification only when a
 * game id is present. sendNotification resolves the game, logs a "NotificationReceived" analytics
 * event, and hands this worker and the game to a RemoteConfigCallback inside
 * RemoteConfigManager.fetchAndRun. notifyAndUpdateWidget, hasBets and shouldVerifyBets are public,
 * and notifyAndUpdateWidget reads the lateinit notifData, so it may only run after doWork has
 * assigned it.
 */
package br.com.obteto.android.Loteria.workers

import analytics.AnalyticsEvent
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.BetNotificationManager
import app.ads.RemoteConfigHelper
import app.ads.RemoteConfigManager
import app.ads.ScreenshotUtils
import app.background.RemoteConfigCallback
import app.background.UiHandler
import app.background.WidgetUpdater
import app.catalog.LotteryHelper
import br.com.obteto.android.Loteria.R
import app.bets.BettingDatabase
import app.util.TextFormats
import kotlinx.serialization.json.internal.ErrorLogger
import app.services.AppLog
import lottery.LotteryGame
import app.model.GameInfo
import model.LotteryProduct
import notification.NotifData
import network.ConnectivityUtils

class ProcessNotificationDataWorker(
    val context: Context,
    workerParams: WorkerParameters
) : Worker(
    context,
    workerParams
) {
    /**
     * Assigned only in doWork; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var notifData: NotifData

    /**
     * Cached for this worker instance; loadRemoteConfig creates these at most once and then reads
     * useShortGameData from them.
     */
    private var remoteConfig: RemoteConfigHelper? = null
    private var remoteConfigManager: RemoteConfigManager? = null
    private var useShortGameData: Boolean = false

    val handler = UiHandler(
        this, Looper.getMainLooper(), 0
    )
    /**
     * doWork calls this only after checking gameId is non-null, so the !! below cannot fail on
     * that path; if either game lookup finds nothing, it logs and returns without any analytics or
     * callback.
     */
    private fun sendNotification() {
        val game = LotteryHelper.findGameById(notifData.gameId!!)
        if (game == null) {
            AppLog.logInfo("[Notification]game = null")
            return
        }
        ScreenshotUtils.logContext.setCustomStringKey("NotifJogo", game.displayName)

        // This local manager, built with true, shadows the field of the same name, and the field
        // is left untouched here.
        val remoteConfigManager = RemoteConfigManager(
            context, true
        )
        val myGame = LotteryHelper.getLotteryGame(game)
        if (myGame == null) {
            AppLog.logInfo("[Notification]Sem jogo")
            return
        }
        AppLog.logInfo("[Notification]id: ${notifData.gameId}")
        AppLog.logInfo("[Notification]type: ${notifData.notifType}")
        val isOnForeground = ConnectivityUtils.isAppOnForeground(context)
        AppLog.logInfo("[Notification]f: $isOnForeground}")

        val data = AnalyticsEvent(
            context, 10
        )
        data.putString(
            "Jogo", game.displayName
        )
        data.putBoolean(
            "IsOnForeground", isOnForeground
        )
        // In this call the value comes before the key.
        data.putInt(
            notifData.notifType, "notifType"
        )
        data.putBoolean(
            "useShortGamaData", useShortGameData
        )
        data.logEvent(
            "NotificationReceived"
        )

        // The work that follows is deferred into the block given to fetchAndRun, with this worker
        // and the resolved game passed to RemoteConfigCallback.
        remoteConfigManager.fetchAndRun(
            "Notification"
        ) {
            RemoteConfigCallback(0, this, myGame)()
        }
    }

    /**
     * Payload keys are the numeric strings "1" to "6". Game id and contest arrive as strings and
     * are parsed, so a non-numeric value throws NumberFormatException and doWork returns failure.
     * The defaults -1, -1L and -1.0 mark absent values, which later checks treat as missing
     * through their < 0 or > 0 tests.
     */
    private fun buildNotifData(): NotifData {
        fun getString(key: String): String? = inputData.getString(key)
        val title = getString("title")
        val body = getString("body")
        val gameId = getString("1")?.toInt()

        val contest = getString("2")?.toLong()

        val notifType = inputData.getInt("4", -1)

        val playNotificationSound = inputData.getBoolean("3", true)
        val value = inputData.getLong("5", -1L)
        val amount = inputData.getDouble("6", -1.0)

        return NotifData(
            title = title,
            body = body,
            gameId = gameId,
            contest = contest,
            playNotificationSound = playNotificationSound,
            notifType = notifType,
            value = value,
            amount = amount
        )
    }

    /**
     * All posting happens inside the labelled run block, so return@notify skips the notification
     * but still reaches updateWidgets. Any Throwable, including the !! failures below, is logged
     * and swallowed, and the widgets are refreshed either way.
     */
    fun notifyAndUpdateWidget(lotteryGame: LotteryGame) {
        val gameName = lotteryGame.codigo.displayName

        AppLog.logInfo("[ProcessNotificationDataWorker][notifyAndWidget] Jogo[$gameName] Concurso[${notifData.contest}]")
        val notificationManager = BetNotificationManager(context)

        try {
            run notify@{
                // Covers the default -1 from buildNotifData, so a payload without key "4" never
                // posts.
                if (notifData.notifType < 0) {
                    AppLog.logInfo("Invalid notifType")
                    return@notify
                }

                val gameId = notifData.gameId
                    ?: throw Exception("Invalid EnumJogo")
                val game: GameInfo? = LotteryHelper.findGameById(gameId)

                // Federal results post no notification but still refresh the widgets after the
                // try.
                if (game == GameInfo.FEDERAL) {
                    return@notify
                }

                if (notifData.gameId == null) {
                    throw Exception("Invalid gameProperty")
                }

                // Throws NullPointerException when findGameById found nothing; the catch below
                // logs it.
                val myGame = LotteryHelper.getLotteryGame(game!!)
                // The game id serves as both the PendingIntent request code and the notification
                // id, with 100 as the fallback. A newer notification for the same game therefore
                // replaces the older one under the "LOTTERYRESULT" tag.
                val notificationId = myGame?.codigo?.id ?: 100
                notificationManager.createNotificationChannel()
                val intent = notificationManager.buildLaunchIntent(myGame)

                val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationManagerSystem = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // From Android 12 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
                // added only there.
                val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(
                        context,
                        notificationId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                val value = notifData.value
                val gameString = game.displayName

                // The amount appears in the title only when it is positive. The default -1 passes
                // null instead. The title is null when fromNotifType maps the type to no product.
                val title = if (value > 0L) {
                    LotteryProduct.fromNotifType(notifData.notifType)?.let { TextFormats.notificationTitle(it, gameString, notifData.value) }
                } else {
                    LotteryProduct.fromNotifType(notifData.notifType)?.let { TextFormats.notificationTitle(it, gameString, null) }
                }
                // The same rule applies to amount, so -1.0 passes null. contest!! is evaluated
                // only when a product exists, and then it throws if key "2" was missing.
                val message = if (notifData.amount > 0.0) {
                    LotteryProduct.fromNotifType(notifData.notifType)?.let { TextFormats.notificationText(it, notifData.contest!!, notifData.amount) }
                } else {
                    LotteryProduct.fromNotifType(notifData.notifType)?.let { TextFormats.notificationText(it, notifData.contest!!, null) }
                }
                // The same channel id is used by ProcessNotificationMsgWorker, so both kinds of
                // notification share one channel.
                val notificationChannelId = "min19Loteria_bets"
                val builder = NotificationCompat.Builder(
                    context,
                    notificationChannelId
                )
                    .setSmallIcon(R.drawable.ic_stat_ticket)
                // The large icon is set only when a LotteryGame was resolved; the id-100 fallback
                // case shows only the small icon.
                if (myGame != null) {
                    builder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources,
                            myGame.widgetIconId
                        )
                    )
                }
                builder
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)

                notificationManagerSystem.notify("LOTTERYRESULT", notificationId, builder.build())
            }
        } catch (e: Throwable) {
            AppLog.logException(Exception("Error creating notification", e))
        } finally {
            AppLog.logInfo("worker finished")
        }
        // Runs after the try/finally whatever happened inside it.
        updateWidgets()
    }

    /**
     * Asks the bet database for the pending-bet total for this game id and contest, records both
     * the count and the flag as crash-log keys, and returns true only for a count above zero.
     */
    fun hasBets(game: LotteryGame, contest: Long?): Boolean {
        val betDatabase = BettingDatabase(
            context,
            1
        )
        val bets: Long = betDatabase.getPendingBetTotal(
            game.codigo.id, contest
        )
        val has = bets > 0
        ScreenshotUtils.logContext.setCustomLongKey(
            "Bets", bets
        )
        ScreenshotUtils.logContext.setCustomBooleanKey(
            "hasBets", has
        )
        return has
    }

    /** The bets are checked only when some of them wait for this contest's result. */
    fun shouldVerifyBets(game: LotteryGame, contest: Long?): Boolean = contest != null && hasBets(game, contest)

    /**
     * Synchronized so concurrent calls cannot create the manager or load the config twice. The
     * flag is re-read on every call and falls back to false when loadConfig gives null.
     */
    @Synchronized
    private fun loadRemoteConfig(context: Context){
        if(remoteConfigManager == null){
            remoteConfigManager = RemoteConfigManager(
                context, false
            )
        }

        if(remoteConfig == null){
            remoteConfig = remoteConfigManager!!.loadConfig()
        }

        useShortGameData = remoteConfig?.getBoolean("use_short_game_data") ?: false
    }

    /**
     * Any Throwable, such as a bad number in the payload, ends in Result.failure() with no retry,
     * and a "Failure" crash-log key is set.
     */
    override fun doWork(): Result {
        return try {
            AppLog.logInfo("ProcessNotificationWorker: starting")
            loadRemoteConfig(context)
            notifData = buildNotifData()

            if (notifData.gameId != null) {
                AppLog.logInfo("ProcessNotificationWorker: 1 game [gameType]")
                sendNotification()
            }
            ScreenshotUtils.logContext.setCustomStringKey("ProcessNotificationWorker", "Success")
            Result.success()
        } catch (t: Throwable) {
            ErrorLogger.log("[Notificacao]Erro ao processar dados", t, AppLog)
            ScreenshotUtils.logContext.setCustomStringKey("ProcessNotificationWorker", "Failure")
            Result.failure()
        }
    }

    /**
     * The widget refresh is only enqueued here; the work itself runs elsewhere.
     */
    fun updateWidgets() {
        AppLog.logInfo("[NotifDataWorker]updateWidgets")
        WidgetUpdater(context).enqueueWidget()
    }


}
