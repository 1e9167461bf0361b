/*
 * Holds the settings and executors shared by socket transports. It borrows an Executor and a
 * ScheduledExecutorService from two ObjectPools at construction and returns them on close. The
 * closed flag makes close idempotent, so each borrowed object is returned once per factory.
 */
package net.norsarix

import app.dispatch.ObjectPool
import net.tls.ConnectionSpec
import net.transport.Backoff
import net.transport.TracerFactory
import java.io.Closeable
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import javax.net.ssl.SSLSocketFactory

class SocketTransportFactory(
    val executorPool: ObjectPool,
    scheduledPool: ObjectPool,
    val sslSocketFactory: SSLSocketFactory?,
    val tlsSpec: ConnectionSpec,
    val tls: Boolean,
    maxInboundSize: Long,
    keepAliveNanos: Long,
    val windowSize: Int,
    val maxMessageSize: Int,
    transportTracerFactory: TracerFactory
) : Closeable, AutoCloseable {

    var closed = false
    val executor = executorPool.getObject() as Executor
    val scheduledPool2 = scheduledPool
    val scheduledExecutor = scheduledPool.getObject() as ScheduledExecutorService
    /**
     * This is fixed at 4 × 1024 × 1024 = 4,194,304 bytes, independent of the constructor's
     * maxInboundSize, which goes to Backoff instead.
     */
    val maxInboundSizeValue = 4 * 1024 * 1024
    val flowControl = Backoff(maxInboundSize)
    val keepAlive = keepAliveNanos
    val transportTracer = transportTracerFactory

    override fun close() {
        if (closed) return
        closed = true
        executorPool.returnObject(executor)
        scheduledPool2.returnObject(scheduledExecutor)
    }
}
