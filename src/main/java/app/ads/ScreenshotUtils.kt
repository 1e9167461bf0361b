/*
 * Groups shared helpers for sharing a screenshot and for a lazily created native ad cache.
 * shareScreenshot writes the bitmap to a file under the app's external Pictures folder, stamps
 * metadata tags into it, turns it into a content URI through the package's FileProvider and opens
 * a chooser with an ACTION_SEND intent carrying the image and text. The steps must run in that
 * order, because the metadata and the URI both need the file to exist. nativeAdCache and
 * logContext are state held by this single object and shared by all callers.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.format.DateFormat
import android.view.View
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import analytics.AnalyticsEvent
import app.catalog.LotteryHelper
import app.services.AppLog
import app.ui.BaseActivity2
import br.com.obteto.android.Loteria.R
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlinx.serialization.json.internal.ErrorLogger

object ScreenshotUtils {
    /**
     * Custom keys are set on this instance by saveBitmap when a write fails and by
     * BetNotificationFunction for the contest.
     */
    val logContext = LotteryHelper(3)

    /**
     * Null until the first getNativeAdCache call; after that the same value is returned.
     */
    var nativeAdCache: NativeAdSlot? = null

    /**
     * The bitmap size comes from the arguments, not from the view, so a larger view is clipped and
     * a smaller one leaves transparent pixels; note that height comes before width.
     */
    fun captureView(view: View, height: Int, width: Int): Bitmap {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()

        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        view.draw(c)
        // The drawing cache is turned off again; the returned bitmap is the newly allocated one,
        // not the cache.
        view.isDrawingCacheEnabled = false

        return b
    }

    /**
     * The activity argument is not used. If NativeAdManager.getInstance throws, the error is
     * logged and LotteryHelper(2) is stored instead, so later calls return that fallback without
     * trying again.
     */
    fun getNativeAdCache(activity: BaseActivity2?): NativeAdSlot {
        if (nativeAdCache == null) {
            try {
                nativeAdCache = NativeAdManager.getInstance()
            } catch (e: Exception) {
                AppLog.logException(Exception("createNativeAdCache", e))
                nativeAdCache = LotteryHelper(2)
            }
        }

        return nativeAdCache!!
    }

    /**
     * Get the screenshot directory
     *
     * @param activity Current activity
     * @return Screenshot directory
     */
    private fun getScreenshotDirectory(activity: Activity): File {
        // A failed mkdirs is only logged and the path is still returned, so the write that follows
        // then fails.
        val path = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lotericas_do_brasil")
        if (!path.exists()) {
            val result = path.mkdirs()
            if (result) {
                AppLog.logInfo("Main Directory Created : $path")
            } else {
                AppLog.logDebug("Failed to create main directory: $path")
            }
        }

        return path
    }

    /**
     * Share screenshot with share window
     *
     * @param activity Current activity
     * @param bitmap   Current screenshot bitmap, saved as jpg
     * @param message  Text sent along with the image
     * @param title    Share window title
     */
    @SuppressLint("LogNotTimber")
    fun shareScreenshot(activity: Activity, bitmap: Bitmap?, message: String, title: String?) {
        activity.run {
            @Suppress("TooGenericExceptionCaught")
            try {
                // HH is the 24-hour field, so shares made at the same clock time in the morning and
                // evening get different names.
                val filename = "screenshot_" + DateFormat.format("yyyy-MM-dd_HH:mm:ss", Date()) + ".jpg"
                // A null bitmap or a failed write throws out of saveBitmap and ends in the outer
                // catch, so no chooser opens.
                val file = saveBitmap(bitmap, filename, activity)
                val imagePath = file.absolutePath

                // Metadata errors are swallowed inside, so sharing goes on without the tags.
                writeImageAttributes(activity, imagePath, title)

                // The authority is the package name plus .provider; if getUriForFile rejects the
                // file with IllegalArgumentException, the detail is logged and a plain file URI is
                // used instead.
                val photoURI = try {
                    val authURI = applicationContext.packageName + ".provider"
                    AppLog.logInfo("FileProvider.getUriForFile: using provider for file $file")
                    FileProvider.getUriForFile(
                        activity,
                        authURI,
                        file
                    )
                } catch (e: IllegalArgumentException) {
                    // Log detalhado para diagnóstico
                    val logHelper = Exception(
                        "Path error: ${e.message}. File path: ${getScreenshotDirectory(activity).absolutePath}",
                        e)

                    AppLog.logException(logHelper)
                    Uri.fromFile(file)
                }

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "image/*"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareTitle))
                sendIntent.putExtra(Intent.EXTRA_TEXT, message)

                sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                // Grants the receiving app read access to the content URI for the launched
                // activity.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val shareIntent = Intent.createChooser(sendIntent, title)
                startActivity(shareIntent)
            } catch (e: Throwable) {
                ErrorLogger.log("Error starting ShareImage", e, AppLog)
                // Failures are rethrown after logging, so callers still see them.
                throw e
            }
        }
    }

    private fun saveBitmap(
        bitmap: Bitmap?,
        picName: String,
        activity: Activity
    ): File {
        val filePath = getScreenshotDirectory(activity)
        val file = File(filePath, picName)

        @Suppress("TooGenericExceptionCaught")
        try {
            // use closes the stream even when compress or flush throws.
            FileOutputStream(file).use { fos ->
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fos)

                fos.flush()
            }
        } catch (e: Exception) {
            // Path and file name are stored as custom keys before logging, so the logged error
            // comes with them.
            logContext.setCustomStringKey("FilePath", filePath.absolutePath)
            logContext.setCustomStringKey("FileName", picName)
            ErrorLogger.log("Error saving file", e, AppLog)
            // A file that could not be written is not shared.
            throw e
        }

        return file
    }

    /**
     * Write Image Attributes
     *
     * @param activity Current activity
     * @param filePath Image file path
     * @param title    Share window title
     */
    private fun writeImageAttributes(activity: Activity, filePath: String, title: String?) {
        // Any failure while reading or writing tags is logged and swallowed.
        @Suppress("TooGenericExceptionCaught")
        try {
            val exif = ExifInterface(filePath)
            // The gsv tag holds a payload that AnalyticsEvent builds from the activity.
            exif.setAttribute(
                "gsv",
                AnalyticsEvent(9).buildPayload(activity)
            )
            exif.setAttribute("model", Build.MODEL)
            exif.setAttribute("title", title)
            // The version name and version code are fixed strings, not read at runtime.
            exif.setAttribute(
                "appversion",
                "3.2.139_19"
            )

            exif.setAttribute(
                "appversioncode",
                601L.toString()
            )
            exif.setAttribute("device", Build.DEVICE)
            exif.setAttribute("androidversion", Build.VERSION.RELEASE)
            // setAttribute only changes the values in memory; the file is rewritten with the tags
            // here.
            exif.saveAttributes()
        } catch (e: Throwable) {
            ErrorLogger.log("Error writing image attribute", e, AppLog)
        }

    }
}
