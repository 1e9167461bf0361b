package app.ads

import android.content.Context
import android.widget.FrameLayout
import app.ui.BaseActivity

/**
 * A source of native ads: shows one in a screen's container and keeps a few loaded.
 */
interface NativeAdSlot {
    fun showNativeAd(activity: BaseActivity, container: FrameLayout)

    /**
     * count is how many ads to keep loaded ahead of showNativeAd.
     */
    fun preload(context: Context, count: Int)
}
