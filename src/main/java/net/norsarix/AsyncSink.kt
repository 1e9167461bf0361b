/*
 * A Sink that buffers written bytes in memory and hands the actual socket writes and flushes to a
 * SerializingExecutor. write and flush only update the buffer and flags under lock, then schedule
 * a SinkTask; close schedules a TaskRunnable. becomeConnected must be called once to attach the
 * output sink and socket. While writeEnqueued or flushEnqueued is set, further writes and flushes
 * schedule nothing.
 */
package net.norsarix

import net.stream.Buffer
import net.stream.OutputSink
import net.stream.Sink
import net.stream.Timeout
import net.tracing.Trace
import net.transport.SerializingExecutor
import net.transport.TaskRunnable
import java.io.IOException
import java.net.Socket

/**
 * The listener receives an IOException thrown while closing the socket after the limit is passed.
 */
class AsyncSink(
    val executor: SerializingExecutor,
    val listener: TransportExceptionHandler
) : Sink, AutoCloseable {

    val lock = Any()
    val buffer = Buffer()

    var sink: OutputSink? = null
    var socket: Socket? = null

    var closed = false
    var flushEnqueued = false
    var writeEnqueued = false
    var limitExceeded = false
    var pendingBytes = 0
    var bytesWritten = 0
    /**
     * This is the byte threshold compared against bytesWritten.
     */
    val batchLimit = 10_000

    override fun timeout(): Timeout = Timeout.NONE

    fun becomeConnected(sink: OutputSink, socket: Socket) {
        // A second call throws IllegalStateException.
        check(this.sink == null) { "AsyncSink's becomeConnected should only be called once." }
        this.sink = sink
        this.socket = socket
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (closed) throw IOException("closed")

        Trace.startTask()
        try {
            var shouldClose = false

            synchronized(lock) {
                buffer.write(source, byteCount)
                bytesWritten += pendingBytes
                pendingBytes = 0

                // Past the limit the socket is closed once instead of scheduling more writes
                if (!limitExceeded && bytesWritten > batchLimit) {
                    limitExceeded = true
                    shouldClose = true
                } else if (writeEnqueued || flushEnqueued || buffer.completeSegmentByteCount() <= 0L) {
                    return
                } else {
                    writeEnqueued = true
                }
            }

            if (shouldClose) {
                try {
                    // This runs after the lock is released. The !! requires becomeConnected to
                    // have been called first.
                    socket!!.close()
                } catch (e: IOException) {
                    listener.onException(e)
                }
            } else {
                executor.execute(SinkTask(this, 0))
            }
        } finally {
            Trace.stopTask()
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        if (closed) throw IOException("closed")

        Trace.startTask()
        try {
            synchronized(lock) {
                // A flush that is already queued absorbs this one.
                if (flushEnqueued) return
                flushEnqueued = true
            }
            executor.execute(SinkTask(this, 1))
        } finally {
            Trace.stopTask()
        }
    }

    override fun close() {
        // Repeated close calls are no-ops and throw nothing.
        if (closed) return
        closed = true
        executor.execute(TaskRunnable(this, 10))
    }
}
