/*
 * Implements a two-argument function object whose behaviour is chosen by kind, with target cast to
 * the collaborator that kind needs. For kind 0 it takes a game and its new result data and posts a
 * notification that opens BettingListActivity for that game and contest, but only while the app is
 * in the background and bet notifications are enabled for the game. For kind 1 it asks the worker
 * whether bets need verifying for the contest, synchronizes them if so, and then refreshes widgets
 * either way. Any other kind returns null without touching its arguments.
 */
package app.ads

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import analytics.AnalyticsEvent
import app.services.AppLog
import app.core.AppLogger
import app.core.IntentExtras
import lottery.LotteryGame
import app.lottery.ShortDataLocal
import network.ConnectivityUtils
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import br.com.obteto.android.Loteria.workers.ProcessNotificationDataWorker
import kotlinx.serialization.json.internal.ErrorLogger

/**
 * Two-argument callback selected by [kind]: 0 creates the bet notification, 1 verifies bets
 * for processed notification data.
 */
class BetNotificationFunction(val target: Any?, val kind: Int) : (Any?, Any?) -> Any? {

    /**
     * Each branch casts target, p1 and p2 before its try block, so a wrong argument type throws
     * ClassCastException to the caller instead of being logged.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val game = p1 as LotteryGame
                val newGameData = p2 as ShortDataLocal
                val betNotifications = target as BetNotificationManager
                // A null contest throws here, outside the try, so nothing is logged and no
                // notification is posted.
                val contest = newGameData.contest!!
                val longValue: Long = contest
                val context = betNotifications.context
                val gameInfo = game.codigo
                try {
                    // Arrivals while the app is visible are ignored, so only background results
                    // raise an alert.
                    if (!ConnectivityUtils.isAppInForeground(context)) {
                        if (betNotifications.isBetNotificationEnabled(game)) {
                            val name = gameInfo.name
                            // lowerName stays null for a nameless game and the log then prints
                            // null; the title below instead requires a name.
                            var lowerName: String? = null
                            if (name != null) {
                                lowerName = name.lowercase(AppLogger.defaultLocale)
                            }
                            AppLog.logInfo("[BetNotificationTask]Criando notificacao para o jogo $lowerName")
                            val event = AnalyticsEvent(context, 10)
                            event.putParam("Jogo", name)
                            event.params.putLong("Concurso", longValue)
                            // The contest is also stored under the key Concurso on the shared
                            // ScreenshotUtils.logContext.
                            ScreenshotUtils.logContext.setCustomLongKey("Concurso", contest)
                            event.logEvent("createNotification")
                            val intent = Intent(context, BettingListActivity::class.java)
                            // The contest and game travel as intent extras for
                            // BettingListActivity.
                            IntentExtras.putContestNumber(intent, contest)
                            IntentExtras.putGame(intent, game)
                            val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // From API 31 on, the flags also carry FLAG_MUTABLE (those versions
                            // require a mutability flag); both branches include FLAG_UPDATE_CURRENT.
                            val pendingIntent = if (Build.VERSION.SDK_INT >= 31) {
                                // The game id is the request code, so with UPDATE_CURRENT a newer
                                // notification replaces the extras of its own game's pending
                                // intent only.
                                PendingIntent.getActivity(context, gameInfo.id, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                            } else {
                                PendingIntent.getActivity(context, gameInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                            }
                            // The notification is posted on the channel min19Loteria_bets; on
                            // Android 8 and later a channel with that id must already exist for it
                            // to appear.
                            val builder = NotificationCompat.Builder(context, "min19Loteria_bets")
                                .setSmallIcon(R.drawable.ic_stat_ticket)
                                .setLargeIcon(BitmapFactory.decodeResource(context.resources, game.gameImage))
                            // name!! throws for a nameless game; the catch below logs it and no
                            // notification is posted.
                            val title = name!!.lowercase(AppLogger.defaultLocale)
                            val notificationBuilder = builder.setContentTitle(context.getString(R.string.bet_notification_title, title))
                                .setContentText(context.getString(R.string.bet_notification_text))
                                .setSound(defaultUri)
                                .setAutoCancel(true)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            notificationBuilder.setContentIntent(pendingIntent)
                            // The tag LOTTERYBET plus the game id as id means a newer notification
                            // for one game replaces that game's earlier one, while different games
                            // each keep their own.
                            manager.notify("LOTTERYBET", gameInfo.id, notificationBuilder.build())
                        }
                    }
                } catch (e: Throwable) {
                    // Every failure inside the try is logged and swallowed, so this branch returns
                    // Unit even when no notification was shown.
                    ErrorLogger.log("[createNotification]Error creating notification", e, AppLog)
                }
                return Unit
            }

            1 -> {
                val game = p1 as LotteryGame
                val newGameData = p2 as ShortDataLocal
                val worker = target as ProcessNotificationDataWorker
                AppLog.logInfo(
                    "[ProcessNotificationDataWorker][checkBetsAndWidget] Jogo[" + game.codigo.name + "] Concurso[" +
                        newGameData.contest + "]"
                )
                AppLog.logInfo("[NotifDataWorker] verifyBets")
                try {
                    val notifData = worker.notifData
                    // The pushed contest wins; the fetched result's contest fills in when the push had none.
                    val contest = notifData.contest ?: newGameData.contest
                    // Example: a push with no contest and fetched contest 2701 asks
                    // shouldVerifyBets about 2701; a push with contest 2700 asks about 2700
                    // whatever was fetched.
                    if (worker.shouldVerifyBets(game, contest)) {
                        BettingSynchronizer(worker.context, false, worker.handler).synchronizeBets(game)
                    }
                } catch (e: Throwable) {
                    ErrorLogger.log("Erro ao criar verificar bets", e, AppLog)
                }
                // Widgets are updated outside the try, so they refresh even when verification
                // failed; an exception from updateWidgets itself is not caught here.
                worker.updateWidgets()
                return Unit
            }
        }
        // Kinds other than 0 and 1 reach this line.
        return null
    }
}
