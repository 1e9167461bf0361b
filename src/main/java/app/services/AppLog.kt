/*
 * Forwards the AppLogger hooks for exceptions and messages to the crashlytics() handle of
 * ScreenshotUtils.logContext.
 */
package app.services

import app.ads.ScreenshotUtils
import app.core.AppLogger

object AppLog : AppLogger() {

    override fun recordException(e: Exception) {
        ScreenshotUtils.logContext.crashlytics().recordException(e)
    }

    override fun recordMessage(message: String) {
        ScreenshotUtils.logContext.crashlytics().log(message)
    }
}
