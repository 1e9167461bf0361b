/*
 * Repeats BaseActivity.waitForAdsAndRun from a posted Runnable, reusing the original start time,
 * shared ad flag, activity and handler, with false as the last argument.
 */
package app.ui

import kotlin.jvm.internal.Ref

/**
 * Runs [BaseActivity.waitForAdsAndRun] again with the captured state.
 */
class DelayedRunnable(
    private val startTime: Long,
    private val adWasShownRef: Ref.IntRef,
    private val activity: BaseActivity,
    private val fn: QrCodeHandler
) : Runnable {
    override fun run() {
        BaseActivity.waitForAdsAndRun(startTime, adWasShownRef, activity, fn, false)
    }
}
