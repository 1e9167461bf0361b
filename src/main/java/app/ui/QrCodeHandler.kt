/*
 * Builds and shares a QR code image of a message, or shows ads, for BaseActivity. The constructor
 * that takes the Boolean before the view id sets mode 0, and the other constructor sets mode 1, so
 * the order of the arguments picks the behaviour. Mode 0 fills the share layout with the app
 * title, the message and a QR bitmap, and hides the ads view. It then posts a ShareImageTask to
 * the share view, so the capture runs on a later pass of the UI thread's queue, once the views
 * just shown can be measured; that task also undoes these changes. Mode 1 shows ads for the view
 * id and moves to the UI thread when the argument says the call came from the background.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ads.HeaderTableWriter
import app.services.AppLog
import app.util.ViewUtils
import br.com.obteto.android.Loteria.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap

/**
 * Share callbacks of [BaseActivity]: builds the QR code share layout for a link, or starts the share.
 */
class QrCodeHandler : (Any?) -> Any {
    constructor(activity: BaseActivity, viewId: Int, visible: Boolean) {
        this.mode = 1
        this.activity = activity
        this.viewId = viewId
        this.visible = visible
    }

    constructor(activity: BaseActivity, visible: Boolean, viewId: Int) {
        this.mode = 0
        this.activity = activity
        this.visible = visible
        this.viewId = viewId
    }

    override fun invoke(t: Any?): Any {
        when (mode) {
            0 -> {
                val message = t as String
                val titleView: AppCompatTextView =
                    activity.findViewById(R.id.title) as AppCompatTextView
                titleView.text = activity.getAppTitle()
                val textView = activity.findViewById(R.id.txtTitle) as View
                ViewUtils.show(textView)
                // Retrieve the ads view if exists, and hide it
                val adsView = activity.findViewById(R.id.adsView) as FrameLayout?
                if (adsView != null) {
                    ViewUtils.hide(adsView)
                }
                activity.onAdsLoaded()
                var tvValue: View? = null
                // The value view is shown, and later hidden, only when visible is true; otherwise
                // tvValue stays null and ShareImageTask skips it.
                if (visible) {
                    tvValue = activity.findViewById(R.id.tvValue) as View
                    ViewUtils.show(tvValue)
                }
                val tvBetType = activity.findViewById(R.id.tvBetType) as View
                ViewUtils.show(tvBetType)
                val txtBetTypeValue: AppCompatTextView =
                    activity.findViewById(R.id.txtBetTypeValue) as AppCompatTextView
                txtBetTypeValue.text = message
                ViewUtils.show(txtBetTypeValue)
                val imageView =
                    activity.findViewById(R.id.imageView) as ImageView?
                val header = HeaderTableWriter(activity)
                header.content = message
                // Error correction level Q and a margin of 2 modules are set on the header and
                // copied into the encoder hints below.
                header.errorCorrection = ErrorCorrectionLevel.Q
                header.margin = 2
                // These header sizes set both the size of the encoded matrix and the size of the
                // pixel array, so each matrix cell maps to exactly one pixel.
                val height = header.codeHeight
                val width = header.codeWidth
                val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                hints[EncodeHintType.ERROR_CORRECTION] = header.errorCorrection as ErrorCorrectionLevel
                hints[EncodeHintType.MARGIN] = header.margin
                val bitmap: Bitmap? = try {
                    val matrix = QRCodeWriter().encode(header.content as String, BarcodeFormat.QR_CODE, header.codeWidth, header.codeHeight, hints)
                    // Pixels are stored row by row: with width 100, the cell at x=3, y=2 goes to
                    // index 2*100+3 = 203.
                    val pixels = IntArray(width * height)
                    var y = 0
                    while (y < height) {
                        var x = 0
                        while (x < width) {
                            // Set cells become black, and unset cells get the fixed colour
                            // constant.
                            pixels[y * width + x] =
                                if (matrix.get(x, y)) Color.BLACK else 2632006
                            ++x
                        }
                        ++y
                    }
                    Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                } catch (e: WriterException) {
                    val msg = "Erro ao gerar QR Code"
                    AppLog.logException(Exception(msg, e))
                    null
                }
                if (bitmap != null) {
                    imageView!!.setImageBitmap(bitmap)
                    ViewUtils.show(imageView)
                }
                val layoutFooter = activity.findViewById(R.id.layoutFooter) as LinearLayoutCompat
                ViewUtils.show(layoutFooter)
                // viewId names the container whose measured size and content ShareImageTask
                // captures.
                val shareView = activity.findViewById(viewId) as ViewGroup
                shareView.post(
                    ShareImageTask(
                        shareView,
                        activity,
                        message,
                        textView,
                        visible,
                        tvValue,
                        tvBetType,
                        txtBetTypeValue,
                        imageView,
                        layoutFooter,
                        adsView
                    )
                )
            }
            else -> {
                val onBackground = t as Boolean
                // showAds works on views, so a call that comes from a background thread is moved
                // onto the UI thread with runOnUiThread.
                if (onBackground) {
                    activity.runOnUiThread { activity.showAds(viewId, visible) }
                } else {
                    activity.showAds(viewId, visible)
                }
            }
        }
        return Unit
    }

    private val mode: Int
    private val activity: BaseActivity
    private val viewId: Int
    private val visible: Boolean
}
