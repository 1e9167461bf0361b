package app.services

import app.ads.ScreenshotUtils
import app.core.AppLogger

object AppLog : AppLogger() {

    /**
     * Exceptions and messages both go to the crash reporter returned by
     * ScreenshotUtils.logContext.
     */
    override fun writeException(e: Exception) {
        ScreenshotUtils.logContext.getCrashlytics().recordException(e)
    }

    override fun writeMessage(message: String) {
        ScreenshotUtils.logContext.getCrashlytics().log(message)
    }
}
