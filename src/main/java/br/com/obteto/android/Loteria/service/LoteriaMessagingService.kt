/*
 * Receives Firebase Cloud Messaging callbacks and turns them into WorkManager jobs. The
 * notification and data payloads of each message are merged into one title, body and set of game
 * fields. Game data goes to WidgetUpdater.enqueueNotificationData, and a message whose
 * notification payload has a body is also queued as a ProcessNotificationMsgWorker job that needs
 * network. A new registration token is saved to UserPreference before topic subscriptions are
 * registered again.
 */
package br.com.obteto.android.Loteria.service

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.workers.ProcessNotificationMsgWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.ads.ScreenshotUtils
import app.services.AppLog
import app.ads.BetNotificationManager
import app.ads.RemoteConfigManager
import kotlinx.serialization.json.internal.ErrorLogger
import app.background.WidgetUpdater

class LoteriaMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Any exception ends handling of the whole message, including a NumberFormatException from
        // a non-numeric data value. The exception is only logged, so neither job is queued.
        runCatching {
            val helper = ScreenshotUtils.logContext
            helper.setCustomStringKey("NotificationFrom", message.from)
            helper.setCustomStringKey("NotificationSize", message.data?.size?.toString() ?: "null")
            RemoteConfigManager(application = this, isLoteria = true)

            var title: String? = null
            var body: String? = null
            var isSimpleNotification = false
            // Check if message contains a notification payload.
            var gameType: Int? = null
            var gameContest: Long? = null
            var msgTitle: String? = null
            var msgBody: String? = null
            var msgGroupGameId = -1
            var msgValue = -1L
            var msgAccumulatedAmount = -1.0
            message.notification?.let {
                title = it.title
                body = it.body
                // Only the body of the notification payload decides this. A data-only message is
                // never treated as a simple notification, even when key 5 supplies a body.
                isSimpleNotification = !body.isNullOrBlank()
                AppLog.logInfo("Message Notification Body: ${it.body}")
            }

            message.data?.let {
                if (it.isNotEmpty()) {
                    // Blank values count as absent. Keys 3, 6 and 7 then fall back to -1 or -1.0,
                    // while keys 0 and 2 stay null.
                    gameType = message.data?.get("0")?.takeIf { value -> value.isNotBlank() }?.toInt()
                    gameContest = message.data?.get("2")?.takeIf { value -> value.isNotBlank() }?.toLong()
                    msgGroupGameId = message.data?.get("3")?.takeIf { value -> value.isNotBlank() }?.toInt() ?: -1
                    msgValue = message.data?.get("6")?.takeIf { value -> value.isNotBlank() }?.toLong() ?: -1
                    msgAccumulatedAmount = message.data?.get("7")?.takeIf { value -> value.isNotBlank() }?.toDouble() ?: -1.0
                    msgTitle = message.data?.get("4")
                    msgBody = message.data?.get("5")
                    // The data-payload title and body replace the notification ones only when they
                    // are non-blank.
                    if (!msgTitle.isNullOrBlank()) title = msgTitle
                    if (!msgBody.isNullOrBlank()) body = msgBody
                    // Check if data needs to be processed by long running job
                    if (gameType != null && gameContest != null) {

                        val builder = Data.Builder()
                        // Worker keys differ from message keys: message keys 0 and 2 go to 1 and
                        // 2, the group id to 4, the value to 5 and the amount to 6. Key 3 is true
                        // when the message had no notification body. Data of "0"="1" and
                        // "2"="2650" alone gives 1=1, 2=2650, 3=true, 4=-1, 5=-1, 6=-1.0, with no
                        // title or body.
                        builder.putString("1", message.data?.get("0"))
                        builder.putString("2", message.data?.get("2"))
                        builder.putBoolean("3", !isSimpleNotification)
                        builder.putInt("4", msgGroupGameId)
                        if (!title.isNullOrBlank()) builder.putString("title", title)
                        if (!body.isNullOrBlank()) builder.putString("body", body)
                        builder.putLong("5", msgValue)
                        builder.putDouble("6", msgAccumulatedAmount)

                        val workData: Data = builder.build()

                        val updater = WidgetUpdater(this)
                        updater.enqueueNotificationData(workData)
                    }
                }
            }
            if (isSimpleNotification) {

                val builder = Data.Builder()
                builder.putString("lotoNotifTitle", title)
                builder.putString("lotoNotifBody", body)
                // Game fields are added as strings, and only when the data payload carried them.
                gameType?.let { builder.putString("gameType", it.toString()) }
                gameContest?.let { builder.putString("gameContest", it.toString()) }
                val workData: Data = builder.build()
                // The unique name is shared by all simple notifications; a new message is
                // appended after a pending one, so neither is dropped.
                val uniqueWorkName = "notification_msg"
                val constraints: Constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                val updater = WidgetUpdater(this)
                // If the pending work under this name has failed or been cancelled,
                // APPEND_OR_REPLACE starts a new chain instead of appending to it.
                updater.enqueueWork(
                    ProcessNotificationMsgWorker::class.java,
                    workData,
                    constraints,
                    uniqueWorkName,
                    ExistingWorkPolicy.APPEND_OR_REPLACE
                )
            }

            AppLog.logInfo("[Notificacao]Fim")
        }.onFailure {
            ErrorLogger.log("[Notificacao]Erro ao receber notificacao", it, AppLog)

        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ScreenshotUtils.logContext.setCustomStringKey("firebaseToken", token)

        val app: LoteriaApplication = (LoteriaApplication.instance)
        with(
            app.applicationContext.getSharedPreferences(
                "UserPreference",
                MODE_PRIVATE
            ).edit()
        ) {
            // commit writes synchronously, so the token is stored before subscriptions are
            // registered.
            putString("fbtoken", token)
            commit()
        }
        BetNotificationManager.registerTopicSubscriptions()
    }

}
