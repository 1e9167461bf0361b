package kotlinx.serialization.json.internal

import app.core.AppLogger

/**
 * Logs a message and then the throwable that came with it, through the given logger.
 */
object ErrorLogger {

    @JvmStatic
    fun log(message: String, t: Throwable?, log: AppLogger) {
        log.logInfo(message)
        // A Throwable that is not an Exception, such as an Error, is wrapped in a RuntimeException
        // before logging.
        if (t != null) log.logException(t as? Exception ?: RuntimeException(t))
    }
}
