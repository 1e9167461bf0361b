/*
 * Shows a free-text notification whose title and body come straight from the WorkManager input,
 * optionally tied to a game. doWork copies the input strings into fields, and showNotification
 * reads those fields. It uses the same channel, tag and id scheme as
 * ProcessNotificationDataWorker, so posting for a game id replaces an earlier notification from
 * either worker for that same id. Any Throwable makes the work fail without retry.
 */
package br.com.obteto.android.Loteria.workers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.BetNotificationManager
import app.ads.ScreenshotUtils
import br.com.obteto.android.Loteria.R
import format.CurrencyFormat
import kotlinx.serialization.json.internal.ErrorLogger
import app.catalog.LotteryHelper
import app.services.AppLog

class ProcessNotificationMsgWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(
    context,
    workerParams
) {
    /**
     * Filled from input in doWork before showNotification reads them; they stay null when a key is
     * absent.
     */
    private var gameType: String? = null
    private var notifTitle: String? = null
    private var notifBody: String? = null


    override fun doWork(): Result {
        return try {
            AppLog.logInfo("ProcessNotificationMsgWorker: starting")
            gameType = inputData.getString("gameType")
            inputData.getString("gameContest")
            notifTitle = inputData.getString("lotoNotifTitle")
            notifBody = inputData.getString("lotoNotifBody")
            AppLog.logInfo("ProcessNotificationMsgWorker: 1 game [gameType]")
            showNotification(gameType)
            ScreenshotUtils.logContext.setCustomStringKey("ProcessNotificationMsgWorker", "Success")
            Result.success()
        } catch (throwable: Throwable) {
            ErrorLogger.log("[ProcessNotificationMsgWorker]Erro ao processar dados", throwable, AppLog)
            ScreenshotUtils.logContext.setCustomStringKey("ProcessNotificationMsgWorker", "Failure")
            Result.failure()
        }
    }


    /**
     * The game id is parsed only when CurrencyFormat.hasValue accepts it. A non-numeric string
     * throws here, and doWork turns that into failure. When no game is resolved, the notification
     * uses id 100, has no large icon, and gets a launch intent built with null.
     */
    private fun showNotification(gameId: String?) {
        val isValidGameId = CurrencyFormat.hasValue(gameId)
        val gameIdInt: Int?

        if (isValidGameId) {
            ScreenshotUtils.logContext.setCustomStringKey("NotifJogo", gameId)
            gameIdInt = gameId!!.toInt()
        } else {
            ScreenshotUtils.logContext.setCustomStringKey("NotifJogo", "null")
            gameIdInt = null
        }


        val title = notifTitle
        val body = notifBody

        val notificationManager = BetNotificationManager(context)
        val myGame = gameIdInt?.let { LotteryHelper.getGameById(it) }
        // The id doubles as the PendingIntent request code, so FLAG_UPDATE_CURRENT refreshes the
        // extras of any earlier intent for the same game.
        val gameCode = myGame?.codigo?.id ?: 100
        notificationManager.createNotificationChannel()
        val intent = notificationManager.buildLaunchIntent(myGame)

        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationManagerSystem = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context, gameCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(context, gameCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val builder = NotificationCompat.Builder(
            context,
            "min19Loteria_bets"
        )
            .setSmallIcon(R.drawable.ic_stat_ticket)
        if (myGame != null) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, myGame.widgetIconId))
        }
        builder
            .setContentText(body)
            .setSound(alarmSound)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // The title is optional: when hasValue rejects it, the notification shows only the body.
        if (CurrencyFormat.hasValue(title)) builder.setContentTitle(title)
        builder.setContentIntent(pendingIntent)

        notificationManagerSystem.notify("LOTTERYRESULT", gameCode, builder.build())

    }
}
