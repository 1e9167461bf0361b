/*
 * Redraws home-screen LotWidget instances whose saved tab names a specific game. doWork reads an
 * optional "gameType" id. If it is set and is not a global tag, it updates the widgets for that
 * one game. Otherwise it calls updateWidgets once per LotteryGame value. Each call re-reads all
 * widget ids and preferences and logs its own "widgetUpdate" event, so refreshing all games
 * repeats that work once for each game.
 */
package br.com.obteto.android.Loteria.workers

import analytics.AnalyticsEvent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ads.ScreenshotUtils
import br.com.obteto.android.Loteria.LotWidget
import kotlinx.serialization.json.internal.ErrorLogger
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
     * widgetIds and gameTypes are parallel lists kept aligned by index, holding only widgets with
     * a saved tab. A widget is redrawn once for each entry in games whose id equals the id of the
     * game found by its saved name. Widgets with a global tag are skipped. Example: games = (A)
     * and three widgets saved as A, B and a global tag gives one redraw, for the first widget.
     */
    private fun updateWidgets(vararg games: LotteryGame?) {

        val widgetIds = ArrayList<Int>()
        val gameTypes = ArrayList<String>()
        val appWidgetManager =
            AppWidgetManager.getInstance(context)
        val componentName =
            ComponentName(context, LotWidget::class.java)
        val allWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        for (i in allWidgetIds.indices) {
            val savedTitle: String? =
                WidgetPreference.getPreferenceTab(context, allWidgetIds[i])
            if(savedTitle != null){
                widgetIds.add(allWidgetIds[i])
                gameTypes.add(savedTitle)
            }
        }
        val validWidgets = widgetIds.count()
        val data =
            AnalyticsEvent(
                context,
                10
            )
        data.putInt(games.size, "NumJogos")
        data.putInt(validWidgets, "WidgetsNum")
        data.logEvent("widgetUpdate")

        if (validWidgets > 0) {
            for (i in 0 until validWidgets) {
                val savedName = gameTypes[i]
                var widgetGame: LotteryGame? = LotteryHelper.findGameByName(savedName)
                val type = WidgetPreference.getPreferenceTab(context, widgetIds[i])
                if (type != null && !WidgetPreference.isGlobalPreferenceTag(type)) {
                    for (game in games) {
                        // The ids are compared through safe calls, so when both the passed game
                        // and widgetGame are null, null equals null and the widget is still
                        // redrawn with its saved tab.
                        if (game?.codigo?.id == widgetGame?.codigo?.id) {
                            var gameType: String? = null
                            if (widgetGame != null) {
                                gameType = widgetGame.toString()
                            }
                            AppLog.logInfo("[WidgetWorker]Atualizando widget $i - ${gameType}")
                            val data =
                                AnalyticsEvent(
                                    context,
                                    10
                                )
                            data.putString(
                                "Jogo", widgetGame?.toString() ?: "Null"
                            )
                            data.putInt(widgetIds[i], "WidgetId")
                            data.logEvent("WidgetsUpdateWrk")
                            LotWidget.updateWidget(LotWidget(), context, widgetIds[i], gameTypes[i])
                        }
                    }
                }
            }
        } else {
            AppLog.logInfo("[WidgetWorker]Nothing to process")
        }
    }

    override fun doWork(): Result {
        return try {
            AppLog.logInfo("WidgetWorker: starting")
            gameType = inputData.getString("gameType")

            // A non-global gameType must parse as Int; otherwise NumberFormatException makes the
            // work fail.
            if (gameType != null && !WidgetPreference.isGlobalPreferenceTag(gameType!!)) {
                AppLog.logInfo("WidgetWorker: 1 game [gameType]")
                val gameId = gameType!!.toInt()
                updateWidgets(LotteryHelper.getGameById(gameId))

            } else {
                AppLog.logInfo("WidgetWorker: all game")
                // Passes one game per call rather than all of them at once, so each widget is
                // redrawn only during the pass for its own game.
                LotteryGame.values().asSequence().forEach { game ->
                    updateWidgets(game)
                }
            }
            ScreenshotUtils.logContext.setCustomStringKey("WidgetWorker", "Success")
            Result.success()
        } catch (t: Throwable) {
            ErrorLogger.log("[WidgetWorker]Erro ao processar dados", t, AppLog)
            ScreenshotUtils.logContext.setCustomStringKey("WidgetWorker", "Failure")
            Result.failure()
        }
    }
}
