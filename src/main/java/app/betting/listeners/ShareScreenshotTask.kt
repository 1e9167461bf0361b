package app.betting.listeners

import app.ads.ScreenshotUtils

import android.view.View
import android.widget.RelativeLayout

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

import util.ViewUtils

class ShareScreenshotTask(
    val view: View,
    val activity: BettingActivity,
    val fileTitle: String,
    val footerView: RelativeLayout,
    val appTitleLayout: View,
    val adLayout: View
) : Runnable {
    override fun run() {
        // Uses the measured size, so it must run after layout; the share text ends with the given
        // link.
        val bitmap = ScreenshotUtils.captureView(view, view.measuredHeight, view.measuredWidth)
        ScreenshotUtils.shareScreenshot(
            activity,
            bitmap,
            "${activity.getString(R.string.share_given_numbers)}:\n\n$fileTitle",
            activity.getString(R.string.subject_share)
        )
        // The layouts prepared for sharing are passed on to recycle once the share has been
        // started.
        ViewUtils.recycle(footerView)
        ViewUtils.recycle(appTitleLayout)
        ViewUtils.recycle(adLayout)
    }
}
