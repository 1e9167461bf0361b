/*
 * Rebuilds one home-screen widget from a game's short result. It takes the game's icon, result
 * text and next-game text from LotWidget, and sets a tap that opens LotWidget's launch intent. It
 * pushes the views through the given AppWidgetManager, or the context's own when none was passed.
 * Any failure while drawing is logged and not rethrown.
 */
package callbacks

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import app.lottery.ShortDataLocal
import app.services.AppLog
import br.com.obteto.android.Loteria.LotWidget
import br.com.obteto.android.Loteria.R
import kotlin.jvm.internal.Ref
import lottery.LotteryGame

/**
 * Draws one widget from its game's short result: icon, result text, next-game text, and a tap
 * that opens the app on that game.
 */
class WidgetDataCallback(
    val widget: LotWidget,
    val appWidgetId: Int,
    val context: Context,
    val gameType: Ref.ObjectRef<LotteryGame?>,
    val appWidgetManager: AppWidgetManager?
) : (ShortDataLocal) -> Unit {

    override fun invoke(resultData: ShortDataLocal) {
        // The game is read from the shared Ref only when the result arrives, so it can be set
        // after this callback is built. With no game set, the widget keeps its current look.
        val game = gameType.element ?: return
        try {
            val views = RemoteViews(context.packageName, R.layout.lotwidget)
            views.setImageViewResource(R.id.widget_icon, game.widgetIconId)
            views.setTextViewText(R.id.widget_result, LotWidget.getResultText(context, game, resultData))
            views.setTextViewText(R.id.widget_next_game, LotWidget.getNextGameText(context, game, resultData))

            val launchIntent = LotWidget.buildLaunchIntent(context, game, appWidgetId)
            // From API 31 a PendingIntent must state its mutability; this one is never changed.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // The widget id is the request code, so each widget has its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes only that widget's extras.
            views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, appWidgetId, launchIntent, flags))

            (appWidgetManager ?: AppWidgetManager.getInstance(context)).updateAppWidget(appWidgetId, views)
        } catch (t: Throwable) {
            AppLog.logException(Exception("updateAppWidget: Error drawing widget $appWidgetId", t))
        }
    }
}
