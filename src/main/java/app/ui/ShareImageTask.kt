/*
 * Captures the share container as a bitmap at its measured size and shares it with a caption built
 * from the message. It then hides the views that QrCodeHandler showed, shows the ads view again
 * and calls onSessionStart.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ads.ScreenshotUtils
import app.services.AppLog
import app.util.ViewUtils
import ui.ButtonBinder
import br.com.obteto.android.Loteria.R

/**
 * Captures and shares the prepared layout, then restores the views.
 */
class ShareImageTask(
    private val shareView: ViewGroup,
    private val activity: BaseActivity,
    private val message: String,
    private val tvTitle: View,
    private val visible: Boolean,
    private val tvValue: View?,
    private val tvBetType: View,
    private val txtBetTypeValue: AppCompatTextView,
    private val imageView: ImageView?,
    private val layoutFooter: LinearLayoutCompat,
    private val adsView: FrameLayout?
) : Runnable {
    override fun run() {
        // A capture or share failure is logged and shown as a toast; the restore steps below run
        // in either case.
        try {
            val bitmap: Bitmap = ScreenshotUtils.captureView(shareView, shareView.getMeasuredHeight(), shareView.getMeasuredWidth())
            // The text is the share caption, a colon and a blank line, then the message.
            val text = activity.getString(R.string.share_image_text) + ":\n\n" + message
            ScreenshotUtils.shareScreenshot(
                activity,
                bitmap,
                text,
                activity.getString(R.string.share_mobile)
            )
        } catch (e: Throwable) {
            val msg = "Erro ao compartilhar imagem"
            AppLog.logException(Exception(msg, e))
            ButtonBinder.showToast(activity, activity.getString(R.string.share_error), Toast.LENGTH_SHORT)
        }

        ViewUtils.hide(tvTitle)
        // tvValue is non-null only when visible is true, which matches how QrCodeHandler set it.
        if (visible) {
            ViewUtils.hide(tvValue!!)
        }

        ViewUtils.hide(tvBetType)
        ViewUtils.hide(txtBetTypeValue)
        ViewUtils.hide(imageView!!)
        ViewUtils.hide(layoutFooter)
        // adsView is shown again only if it existed and was hidden earlier.
        if (adsView != null) {
            ViewUtils.show(adsView)
        }

        activity.onSessionStart()
    }
}
