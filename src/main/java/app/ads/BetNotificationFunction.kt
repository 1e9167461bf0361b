package app.ads

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.analytics.AnalyticsEvent
import app.core.AppLog
import app.core.AppLogger
import app.lottery.LotteryGame
import app.lottery.ShortDataLocal
import app.util.ConnectivityUtils
import app.util.ViewUtils
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import br.com.obteto.android.Loteria.workers.ProcessNotificationDataWorker
import kotlin.jvm.internal.k_2
import kotlinx.serialization.json.internal.a_2

/**
 * Two-argument callback selected by [kind]: 0 creates the bet notification, 1 verifies bets
 * for processed notification data, any other value counts the elements of a flow's coroutine context.
 */
class BetNotificationFunction(val target: Any?, val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val logger = AppLog.instance
        when (kind) {
            0 -> {
                val game = p1 as LotteryGame
                val newGameData = p2 as ShortDataLocal
                val task = target as BetNotificationTask
                if (newGameData.isValid()) {
                    task.pendingData = task.pendingData?.let { ViewUtils.update(it) }
                }
                // Throws if the contest is null; this happens before the try block, so it is not
                // caught by the handler below.
                val contest = newGameData.contest!!
                val longValue: Long = contest
                val context = task.context
                val info = game.info
                try {
                    // A notification is only posted while the app is in the background and bet
                    // notifications are enabled for this game.
                    if (!ConnectivityUtils.isAppInForeground(context)) {
                        if (LotteryGame.isBetNotificationEnabled(game)) {
                            task.reset()
                            val name = info.name
                            var lowerName: String? = null
                            if (name != null) {
                                lowerName = name.lowercase(AppLogger.getAppLocale())
                            }
                            logger.logInfo("[BetNotificationTask]Criando notificacao para o jogo $lowerName")
                            val event = AnalyticsEvent(context, 10)
                            event.putParam("Jogo", name)
                            (event.params as Bundle).putLong("Concurso", longValue)
                            ScreenshotUtils.logContext.setCustomLongKey("Concurso", contest)
                            event.logEvent("createNotification")
                            val intent = Intent(context, BettingListActivity::class.java)
                            k_2.i(intent, contest)
                            k_2.h(intent, game)
                            val defaultUri = RingtoneManager.getDefaultUri(2)
                            val manager = context.getSystemService("notification") as NotificationManager
                            // From API 31 on, the flags also carry FLAG_IMMUTABLE, which those
                            // versions require; both branches include FLAG_UPDATE_CURRENT.
                            val pendingIntent = if (Build.VERSION.SDK_INT >= 31) {
                                // Request code 0 is shared by every game, so with UPDATE_CURRENT a
                                // newer notification replaces the extras of an earlier pending
                                // intent.
                                PendingIntent.getActivity(context, 0, intent, 167772160)
                            } else {
                                PendingIntent.getActivity(context, 0, intent, 134217728)
                            }
                            val builder = NotificationCompat.Builder(context, "min19Loteria_bets")
                                .setSmallIcon(2131165439)
                                .setLargeIcon(BitmapFactory.decodeResource(context.resources, game.iconRes))
                            // Throws if the name is null, but the exception is caught and logged
                            // below, so no notification is posted.
                            val title = name!!.lowercase(AppLogger.getAppLocale())
                            val notificationBuilder = builder.setContentTitle(context.getString(2131886215, title))
                                .setContentText(context.getString(2131886238))
                                .setSound(defaultUri)
                                .setAutoCancel(true)
                                .setVisibility(1)
                                .setPriority(0)
                            notificationBuilder.setContentIntent(pendingIntent)
                            // Tag plus game id makes one notification slot per game, so a later
                            // contest replaces the earlier one.
                            manager.notify("LOTTERYBET", info.id, notificationBuilder.build())
                        }
                    }
                } catch (e: Throwable) {
                    a_2.f("[createNotification]Error creating notification", e, logger)
                }
                return Unit
            }

            1 -> {
                val game = p1 as LotteryGame
                val newGameData = p2 as ShortDataLocal
                val worker = target as ProcessNotificationDataWorker
                logger.logInfo(
                    "[ProcessNotificationDataWorker][checkBetsAndWidget] Jogo[" + game.info.name + "] Concurso[" +
                        newGameData.contest + "]"
                )
                if (newGameData.isValid()) {
                    if ((newGameData.isComplete == true || newGameData.isResultObtained == true) &&
                        ViewUtils.update(null) != null
                    ) {
                        throw ClassCastException()
                    }
                }
                logger.logInfo("[NotifDataWorker] verifyBets")
                try {
                    val notifData = worker.notifData
                    // When the worker's data has a contest, the new data's contest is used;
                    // otherwise the !! throws, and the catch below logs it.
                    val contest = if (notifData.contest != null) newGameData.contest else notifData.contest!!
                    if (worker.shouldVerifyBets(game, contest)) {
                        BetVerifier(worker.context, false, worker.verifyCallback).verify(game)
                    }
                } catch (e: Throwable) {
                    a_2.f("Erro ao criar verificar bets", e, logger)
                }
                // Widgets are refreshed even when verification fails or is skipped.
                worker.updateWidgets()
                return Unit
            }

            else -> {
                var count = p1 as Int
                val element = p2 as s2.e
                val key = element.key
                val collectElement = (target as X3.x_2).b.get(key)
                // For the Job element, the emitting job must descend from the collecting job,
                // which stops emissions from other coroutines.
                if (key === T3.w_2.b) {
                    val collectJob = collectElement as T3.a0_2?
                    var job = element as T3.a0_2?
                    var emissionParentJob: Any? = null
                    // Walk up through scope coroutines until the collecting job or a foreign job is reached
                    while (job != null) {
                        // Scope coroutines are skipped because they share the collector's job; the
                        // walk stops at the collecting job or at any other kind of job.
                        if (job === collectJob || job !is Y3.r_2) {
                            emissionParentJob = job
                            break
                        }
                        val handle = T3.h0.b_2.get(job) as T3.m?
                        job = handle?.parent
                    }
                    if (emissionParentJob !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                                emissionParentJob + ", expected child of " + collectJob +
                                ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // A null collecting job adds nothing, so the count only matches when both
                    // contexts have a job.
                    if (collectJob != null) {
                        count++
                    }
                } else if (element !== collectElement) {
                    // A mismatched element forces the count negative, so it can never equal the
                    // expected size and the comparison fails.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                return count
            }
        }
    }
}
