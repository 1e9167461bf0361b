/*
 * Connects a suspending DataFlow to a FlowEmitter. run collects the flow into an EmitterCollector
 * built around the subscription, then completes the downstream observer. Cancellation is handled
 * like normal completion, and any other failure is sent as an error.
 */
package app.belnolin

import concurrency.ExceptionHandlers
import concurrency.TaskScope

import disposal.DisposalState

import emitters.FlowEmitter

import java.util.concurrent.CancellationException

import app.rpc.ResellerFormatter

import streams.DataFlow
import streams.EmitterCollector

class CollectFlowJob(
    private val flow: DataFlow,
    private val subscription: FlowEmitter,
) {
    suspend fun run(scope: TaskScope) {
        try {
            val collector = EmitterCollector(subscription, 3)
            flow.collect(collector)
            // The disposed check keeps onComplete from reaching an observer whose subscription was
            // already torn down; dispose sits in finally so it still runs if onComplete throws.
            if (subscription.get() != DisposalState.DISPOSED) {
                try {
                    subscription.downstream.observer.onComplete()
                } finally {
                    subscription.dispose()
                }
            }
        } catch (e: CancellationException) {
            if (subscription.get() != DisposalState.DISPOSED) {
                try {
                    subscription.downstream.observer.onComplete()
                } finally {
                    subscription.dispose()
                }
            }
        } catch (e: Throwable) {
            // Errors the emitter cannot deliver go to the global error hook
            if (!subscription.tryEmitError(e)) {
                // The error goes to the scope's uncaught handler only if reporting it also fails,
                // and it then carries that reporting failure as a suppressed exception.
                val coroutineContext = scope.coroutineContext
                try {
                    ResellerFormatter.reportError(e)
                } catch (t: Throwable) {
                    e.addSuppressed(t)
                    ExceptionHandlers.handleUncaught(e, coroutineContext)
                }
            }
        }
    }
}
