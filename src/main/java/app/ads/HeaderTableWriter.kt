package app.ads

import android.content.Context
import android.util.Log
import java.io.Serializable

/**
 * Holds the QR code's content, format and margin (QrCodeHandler); built from a context, codeHeight
 * and codeWidth hold the screen-based height and width.
 */
class HeaderTableWriter {
    var margin: Int = 0
    var codeHeight: Int = 0
    var codeWidth: Int = 0
    var content: Serializable? = null
    var errorCorrection: Any? = null

    // With a context, codeHeight and codeWidth hold screen-based height and width instead of content state.
    constructor(context: Context) {
        val logContext = ScreenshotUtils.logContext
        val height = context.resources.displayMetrics.heightPixels.toDouble()
        // Example: a 2400 px tall screen gives 1000 here; 1300 px wide gives 1000 for codeWidth.
        codeHeight = (height / 2.4).toInt()
        val heightValue = codeHeight
        val width = context.resources.displayMetrics.widthPixels.toDouble()
        codeWidth = (width / 1.3).toInt()
        val widthValue = codeWidth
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
