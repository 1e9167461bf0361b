package br.com.obteto.android.Loteria.receivers

import analytics.AnalyticsEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.services.AppLog
import dates.DateParser
import app.ads.BetNotificationManager
import kotlinx.serialization.json.internal.ErrorLogger
import app.background.WidgetUpdater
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
        AppLog.logInfo("Receiver: creating dispatcher")
        // A failure while re-registering topics or enqueueing the bet task is logged and does not
        // escape. Without this catch it would crash the receiver, and the end log would never be
        // written.
        try{

            BetNotificationManager.registerTopicSubscriptions()
            val updater = WidgetUpdater(context)
            // The data worker needs a pushed game, so at boot only the widgets are redrawn.
            updater.enqueueWidget()
        } catch (e:Throwable){
            ErrorLogger.log("Receiver: Erro ao rodar betTask", e, AppLog)
        }

        AppLog.logInfo("Receiver: end of initialize")

    }

}
