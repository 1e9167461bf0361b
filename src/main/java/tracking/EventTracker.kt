package tracking

import app.services.AppLog

/**
 * Records a screen action path (e.g. "onClick/openMs") in the log.
 */
class EventTracker(@JvmField val kind: Int) {
    fun track(path: String) {
        // The path is the whole log line, at info level.
        AppLog.logInfo(path)
    }
}
