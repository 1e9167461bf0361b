package app.betting.listeners

import app.ads.ScreenshotUtils

import android.view.View
import android.widget.RelativeLayout

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

import app.util.ViewUtils
import app.services.AppLog

class ShareScreenshotTask(
    val view: View,
    val activity: BettingActivity,
    val link: String,
    val bettingLayout: RelativeLayout,
    val infoView1: View,
    val infoView2: View
) : Runnable {
    override fun run() {
        // Uses the measured size, so it must run after layout; the share text ends with the given
        // link.
        // A failed capture or share is logged, not rethrown, so it cannot crash the screen.
        try {
            val bitmap = ScreenshotUtils.captureView(view, view.measuredHeight, view.measuredWidth)
            ScreenshotUtils.shareScreenshot(
                activity,
                bitmap,
                "${activity.getString(R.string.share_given_numbers)}:\n\n$link",
                activity.getString(R.string.subject_share)
            )
        } catch (e: Exception) {
            AppLog.logException(Exception("Error sharing bet", e))
        }
        // The layouts prepared for sharing are passed on to recycle once the share has been
        // started.
        ViewUtils.hide(bettingLayout)
        ViewUtils.hide(infoView1)
        ViewUtils.hide(infoView2)
    }
}
