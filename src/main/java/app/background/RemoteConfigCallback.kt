package app.background

import app.ads.BetNotificationFunction
import app.ads.ResultErrorLogger
import app.catalog.LotteryGame
import app.dispatch.AnalyticsEvent
import app.ui.BaseActivity
import app.ui.SplashActivity
import br.com.obteto.android.Loteria.workers.ProcessNotificationDataWorker
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.internal.JsonNamesMapKt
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

                // A null contest skips the bet lookup and falls through to the betsCount check.
                if (draw != null && worker.hasBets(gameConfig, draw)) {
                    worker.notifyAndUpdateWidget(gameConfig)
                    // The notification and widget refresh happen before results start loading.
                    // Loading then continues through the success and error callbacks.
                    GameCollection(2).loadResults(gameConfig, BetNotificationFunction(worker, 1), ResultErrorLogger(gameConfig, 1))
                } else {
                    // Saved bets still produce a notification when no contest matched. Otherwise
                    // only the widgets are refreshed.
                    if (worker.notifData.betsCount > 0) {
                        worker.notifyAndUpdateWidget(gameConfig)
                    } else {
                        worker.updateWidgets()
                    }
                }
                // Every branch yields Unit or a result, so invoke always returns a value.
                Unit
            }

            1 -> SealedClassSerializer.c(first as String, second as SealedClassSerializer<*>)

            2 -> EnumSerializer.a(first as EnumSerializer<*>, second as String)

            3 -> ObjectSerializer.b(first as String, second as ObjectSerializer<*>)

            4 -> JsonNamesMapKt.a(first as SerialDescriptor, second as Json)

            5 -> JsonNamesMapKt.b(first as SerialDescriptor, second as JsonNamingStrategy)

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
                val activity = first as SplashActivity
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
