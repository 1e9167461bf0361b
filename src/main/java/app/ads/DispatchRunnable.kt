package app.ads

import android.content.Context
import android.os.Handler
import androidx.work.WorkRequest
import androidx.work.impl.OperationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import kotlin.jvm.functions.Function0

/**
 * One Runnable for two jobs: kinds 0-2 retry a native ad load, kind 3 updates a work request.
 */
class DispatchRunnable : Runnable {
    val kind: Int
    val owner: Any?
    val payload: Any?
    val extra: Any?
    val key: String?
    val target: Any?

    constructor(owner: NativeAdManager, payload: kotlin.jvm.internal.Ref.IntRef, extra: Context, key: String, target: Handler, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
        this.extra = extra
        this.key = key
        this.target = target
    }

    constructor(manager: WorkManagerImpl, id: String?, operation: OperationImpl?, enqueue: Function0<*>, request: WorkRequest) {
        // Kind is fixed at 3 so run takes the work-update branch.
        this.kind = 3
        this.owner = manager
        this.key = id
        this.payload = operation
        this.extra = enqueue
        this.target = request
    }

    override fun run() {
        when (kind) {
            0, 1, 2 -> {
                val manager = owner as NativeAdManager
                val ref = payload as kotlin.jvm.internal.Ref.IntRef
                val id = key
                val handler = target as Handler
                // Passes the shared retry counter so loadAdWithRetry can track attempts across
                // posts.
                NativeAdManager.loadAdWithRetry(manager, extra as Context, handler, id, ref)
            }
            else -> {
                WorkerUpdater.a(owner as WorkManagerImpl, key!!, payload as OperationImpl, extra as Function0<*>, target as WorkRequest)
            }
        }
    }
}
