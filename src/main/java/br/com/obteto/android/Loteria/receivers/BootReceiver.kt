package br.com.obteto.android.Loteria.receivers

import analytics.AnalyticsEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import core.AppLogger
import dates.DateParser
import app.ads.BetNotificationManager
import kotlinx.serialization.json.internal.a_2
import scheduler.WidgetUpdater
import java.util.Date

/**
 * Reinicia quando o celular inicializa (fica on depois de off)
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent with no action is still logged, with "vazio" as the action.
        val action: String = intent.action ?: "vazio"
        AnalyticsEvent(context, 10).apply {
            putParam("Data", DateParser.format(Date(), "yyyy-MM-dd"))
            putParam("Hora", DateParser.format(Date(), "HH:mm"))
            putParam("action", action)
        }.logEvent("BootReceiver")
        AppLogger.logInfo("Receiver: creating dispatcher")
        // A failure while re-registering topics or enqueueing the bet task is logged and does not
        // escape. Without this catch it would crash the receiver, and the end log would never be
        // written.
        try{

            val dispatcher = BetNotificationManager(context)
            dispatcher.registerTopicSubscriptions()
            val updater = WidgetUpdater(context)
            // The null means the task is enqueued with no input data, unlike the push path, which
            // passes game fields.
            updater.enqueueBetTask(null)
        } catch (e:Throwable){
            a_2.f("Receiver: Erro ao rodar betTask", e, AppLogger)
        }

        AppLogger.logInfo("Receiver: end of initialize")

    }

}
