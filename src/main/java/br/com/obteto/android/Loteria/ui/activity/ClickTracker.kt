package br.com.obteto.android.Loteria.ui.activity

import analytics.AnalyticsEvent
import android.content.Context

/**
 * Reports a button click of a screen as an analytics event. The constants name the buttons and
 * the screens a click leads to.
 */
class ClickTracker(private val context: Context) {

    /** Sends [event] with the screen and the button, when [send] is true. */
    fun track(screen: String, button: String, event: String, send: Boolean) {
        // With send false the click is not reported at all.
        if (!send) return
        // Screen and button are put before logEvent, so the event is sent with both.
        AnalyticsEvent(context, 10).apply {
            putString("Screen", screen)
            putString("Button", button)
            logEvent(event)
        }
    }

    companion object {
        const val LATER_NEW_VERSION_BUTTON = "LaterNewVersion"
        const val UPDATE_NEW_VERSION_BUTTON = "UpdateNewVersion"
        const val SKIP_BUTTON = "Skip"

        /** The main screen (LoteriaActivity) as a destination. */
        const val LOTERIA = "Loteria"
    }
}
