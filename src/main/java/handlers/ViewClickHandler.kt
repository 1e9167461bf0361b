package handlers

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import br.com.obteto.android.Loteria.LotWidget
import br.com.obteto.android.Loteria.WidgetPreference

/**
 * Click listener whose action is chosen by [kind]: 2 saves the game picked in [WidgetPreference],
 * draws the widget and hands its id back to the launcher.
 */
class ViewClickHandler(val owner: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            2 -> {
                // Kind 2 only works when owner is a WidgetPreference; any other owner throws
                // ClassCastException on the click.
                val activity = owner as WidgetPreference
                val appWidgetId = activity.appWidgetId
                // The chosen game is stored before the widget is drawn with that same name.
                WidgetPreference.savePreferenceTab(activity, appWidgetId, activity.selectedGameName)
                val appWidgetManager = AppWidgetManager.getInstance(activity)
                LotWidget.updateWidget(LotWidget(), activity, appWidgetId, activity.selectedGameName, appWidgetManager)
                // A widget configure screen must return RESULT_OK with EXTRA_APPWIDGET_ID.
                // Otherwise the launcher drops the widget it was placing.
                val result = Intent()
                result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            }
        }
    }
}
