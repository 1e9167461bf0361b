package br.com.obteto.android.Loteria.workers

import analytics.AnalyticsEvent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.ScreenshotUtils
import br.com.obteto.android.Loteria.LotWidget
import kotlinx.serialization.json.internal.a_2
import app.catalog.LotteryHelper
import app.services.AppLog
import br.com.obteto.android.Loteria.WidgetPreference
import lottery.LotteryGame

class WidgetWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(
    context,
    workerParams
) {

    private var gameType: String? = null

    /**
     * Refreshes every placed widget whose saved game matches one of the given games; widgets with
     * no saved game are skipped.
     */
    private fun updateWidgets(vararg setGame: LotteryGame?) {

        val widgetIds = ArrayList<Int>()
        val gameTypes = ArrayList<String>()
        val app: Context = context
        val appWidgetMan =
            AppWidgetManager.getInstance(app)
        val localComponentName =
            ComponentName(app, LotWidget::class.java)
        val widgetIdsTmp = appWidgetMan.getAppWidgetIds(localComponentName)

        // widgetIds and gameTypes are filled together, so index i refers to the same widget in
        // both lists.
        for (i in widgetIdsTmp.indices) {
            val gType: String? =
                WidgetPreference.getPreferenceTab(app, widgetIdsTmp[i])
            if(gType != null){
                widgetIds.add(widgetIdsTmp[i])
                gameTypes.add(gType)
            }
        }
        val validWidgets = widgetIds.count()
        val data =
            AnalyticsEvent(
                app,
                10
            )
        data.putInt(setGame.size, "NumJogos")
        data.putInt(validWidgets, "WidgetsNum")
        data.logEvent("widgetUpdate")

        val appLog = AppLog
        if (validWidgets > 0) {
            for (i in 0 until validWidgets) {
                val gt = gameTypes[i]
                var mGameType: LotteryGame? = LotteryHelper.findGameByName(gt)
                val type = WidgetPreference.getPreferenceTab(app, widgetIds[i])
                // Widgets tagged with the global preference tag are never updated here.
                if (type != null && !WidgetPreference.isGlobalPreferenceTag(type)) {
                    for (gGameType in setGame) {
                        // Compares by game code; a null game on both sides also matches, so a null
                        // argument updates widgets whose saved name resolves to no game.
                        if (gGameType?.codigo?.id == mGameType?.codigo?.id) {
                            var gameType: String? = null
                            if (mGameType != null) {
                                gameType = mGameType.toString()
                            }
                            appLog.logInfo("[WidgetWorker]Atualizando widget $i - ${gameType}")
                            val data =
                                AnalyticsEvent(
                                    app,
                                    10
                                )
                            data.putString(
                                "Jogo", mGameType?.toString() ?: "Null"
                            )
                            data.putInt(widgetIds[i], "WidgetId")
                            data.logEvent("WidgetsUpdateWrk")
                            LotWidget.updateWidget(LotWidget(), context, widgetIds[i], gameTypes[i])
                        }
                    }
                }
            }
        } else {
            appLog.logInfo("[WidgetWorker]Nothing to process")
        }
    }

    override fun doWork(): Result {
        val appLog = AppLog
        return try {
            appLog.logInfo("WidgetWorker: starting")
            gameType = inputData.getString("gameType")

            // A specific game id refreshes only its widgets; a null or global tag refreshes for
            // every game, one call per game.
            if (gameType != null && !WidgetPreference.isGlobalPreferenceTag(gameType!!)) {
                appLog.logInfo("WidgetWorker: 1 game [gameType]")
                // A non-numeric gameType throws here and the work returns failure.
                val gid = gameType!!.toInt()
                updateWidgets(LotteryHelper.getGameById(gid))

            } else {
                appLog.logInfo("WidgetWorker: all game")
                LotteryGame.values().asSequence().forEach { gameType ->
                    updateWidgets(gameType)
                }
            }
            ScreenshotUtils.logContext.setCustomStringKey("WidgetWorker", "Success")
            Result.success()
        } catch (t: Throwable) {
            a_2.f("[WidgetWorker]Erro ao processar dados", t, appLog)
            ScreenshotUtils.logContext.setCustomStringKey("WidgetWorker", "Failure")
            Result.failure()
        }
    }
}
