package app.background

import app.ads.BetNotificationFunction
import app.ads.ResultErrorLogger
import analytics.AnalyticsEvent
import app.ui.BaseActivity
import app.ui.BaseActivity2
import br.com.obteto.android.Loteria.workers.ProcessNotificationDataWorker
import lottery.LotteryGame
import lottery.data.GameCollection

// Each value of [kind] selects a different deferred action on [first] and [second].
class RemoteConfigCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        // The casts below are unchecked: if first or second does not match what this kind expects,
        // a ClassCastException is thrown when the callback runs.
        return when (kind) {
            0 -> {
                val worker = first as ProcessNotificationDataWorker
                val draw = worker.notifData.contest
                val gameConfig = second as LotteryGame

                // A null contest skips the bet lookup and falls through to the showNotification check.
                if (draw != null && worker.hasBets(gameConfig, draw)) {
                    worker.notifyAndUpdateWidget(gameConfig)
                    // The notification and widget refresh happen before results start loading.
                    // Loading then continues through the success and error callbacks.
                    GameCollection(2).loadResults(gameConfig, BetNotificationFunction(worker, 1), ResultErrorLogger(gameConfig, 1))
                } else {
                    // A push that brought no notification of its own still produces one when no
                    // contest matched. Otherwise only the widgets are refreshed.
                    if (worker.notifData.showNotification) {
                        worker.notifyAndUpdateWidget(gameConfig)
                    } else {
                        worker.updateWidgets()
                    }
                }
                // Every branch yields Unit or a result, so invoke always returns a value.
                Unit
            }

            6 -> {
                val activity = first as BaseActivity
                activity.updateMenuVisibility()
                activity.updateToolbarTitle()
                activity.onSessionEnd()
                // The callback runs only after the menu, the title and onSessionEnd have been
                // handled.
                val callback = second as () -> Unit
                callback.invoke()
                Unit
            }

            else -> {
                val activity = first as BaseActivity2
                val event = AnalyticsEvent(activity, 10)
                event.putString("loginType", "Splash")
                event.putBoolean("loginResult", true)
                // The login event is logged before onReady and before the callback.
                event.logEvent("AppLogin")
                activity.onReady()
                (second as () -> Unit).invoke()
                Unit
            }
        }
    }
}
