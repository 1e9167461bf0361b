/*
 * Runnable posted on a Handler that restarts a native ad load. It calls
 * NativeAdManager.loadAdWithRetry with the stored manager, context, handler, key and retry
 * counter.
 */
package app.ads

import android.content.Context
import android.os.Handler

/**
 * Kinds 0-2 retry a native ad load.
 */
class DispatchRunnable : Runnable {
    /**
     * Kinds 0, 1 and 2 all act the same; any other kind makes run do nothing.
     */
    val kind: Int
    val owner: Any?
    val payload: Any?
    val extra: Any?
    val key: String?
    val target: Any?

    constructor(owner: NativeAdManager, payload: kotlin.jvm.internal.Ref.IntRef, extra: Context, key: String, target: Handler, kind: Int) {
        this.kind = kind
        this.owner = owner
        // Holds the caller's IntRef itself, so the retry counter is shared. ContinuationCapture
        // resets it to 0 before posting.
        this.payload = payload
        this.extra = extra
        this.key = key
        this.target = target
    }

    override fun run() {
        when (kind) {
            0, 1, 2 -> {
                val manager = owner as NativeAdManager
                val ref = payload as kotlin.jvm.internal.Ref.IntRef
                val id = key
                val handler = target as Handler
                // key cannot be null here, because the constructor only accepts a non-null String.
                NativeAdManager.loadAdWithRetry(manager, extra as Context, handler, id!!, ref)
            }
        }
    }
}
