package app.ads

import android.content.Context
import android.util.Log
import java.io.Serializable

/**
 * Holds the QR code's content, format and size (QrCodeHandler); built from a context, tableSize
 * and head hold the screen-based height and width.
 */
class HeaderTableWriter {
    var size: Int = 0
    var tableSize: Int = 0
    var head: Int = 0
    var table: Serializable? = null
    var sink: Any? = null

    // With a context, tableSize and head hold screen-based height and width instead of table state.
    constructor(context: Context) {
        val logContext = ScreenshotUtils.logContext
        val height = context.resources.displayMetrics.heightPixels.toDouble()
        // Example: a 2400 px tall screen gives 1000 here; 1300 px wide gives 1000 for head.
        tableSize = (height / 2.4).toInt()
        val heightValue = tableSize
        val width = context.resources.displayMetrics.widthPixels.toDouble()
        head = (width / 1.3).toInt()
        val widthValue = head
        val heightMessage = "" + heightValue
        try {
            logContext.crashlytics().log(heightMessage)
        } catch (e: Throwable) {
            Log.e("Dimension = %s", heightMessage, e)
        }
        val widthMessage = "" + widthValue
        try {
            logContext.crashlytics().log(widthMessage)
        } catch (e: Throwable) {
            Log.e("Dimension = %s", widthMessage, e)
        }
    }
}
