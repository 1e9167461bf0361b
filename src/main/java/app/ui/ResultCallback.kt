/*
 * Acts as a callback whose behavior depends on the event code. Code 0 handles a failed login: it
 * sends an AppLogin analytics event, logs the error and shows an ErrorDialog whose listener is a
 * code 1 callback. Any other code reads a Boolean: true retries the login with a fresh code 0
 * error callback, and false finishes the activity.
 */
package app.ui

import analytics.AnalyticsEvent
import app.background.RemoteConfigCallback
import dialog.ErrorDialog
import app.services.AppLog

class ResultCallback(val activity: BaseActivity2, val event: Int) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        when (event) {
            0 -> {
                // A non-null argument that is not a Throwable throws ClassCastException here.
                val error = t as Throwable?
                val analyticsEvent = AnalyticsEvent(activity, 10)
                analyticsEvent.putString("loginType", "Splash")
                analyticsEvent.putBoolean("loginResult", false)
                analyticsEvent.send("AppLogin")

                if (error != null) {
                    kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao fazer login", error, AppLog)
                } else {
                    AppLog.logInfo("Erro ao fazer login")
                }

                val dialog = ErrorDialog()
                dialog.activity = activity
                dialog.dialog?.setCanceledOnTouchOutside(true)
                dialog.listener = ResultCallback(activity, 1)
                dialog.show(activity.supportFragmentManager)
            }

            else -> {
                // A null or non-Boolean argument throws here.
                val isAvailable = t as Boolean
                if (isAvailable) {
                    val remoteConfigCallback = RemoteConfigCallback(7, activity, kotlinx.serialization.json.NoOpCallback(7))
                    val errorCallback = ResultCallback(activity, 0)

                    activity.tracker.login(remoteConfigCallback, errorCallback, true)
                } else {
                    activity.finish()
                }
            }
        }
    }
}
