/*
 * Delegates sending, closing and cancelling to a kotlinx Channel, and also records why it closed
 * so that receiveException can give receivers the same cause. A close without a cause leaves a
 * ClosedReceiveChannelException instead.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException

/** A channel that hands its work to kotlinx.coroutines' Channel of the same capacity and overflow. */
open class BufferedChannel(capacity: Int, overflow: BufferOverflow = BufferOverflow.SUSPEND) {
    @JvmField
    val channel = Channel<Any?>(capacity, overflow)

    @Volatile
    private var closeCause: Throwable? = null

    fun trySend(element: Any?): Boolean = channel.trySend(element).isSuccess

    suspend fun send(element: Any?) = channel.send(element)

    fun close(cause: Throwable? = null): Boolean {
        if (!channel.close(cause)) return false
        // Recorded only after this call has closed the channel, so a later close that returns
        // false never replaces the first cause.
        closeCause = cause
        return true
    }

    fun cancel(cause: CancellationException? = null) {
        // A cancel after a close keeps the earlier cause. A null cause on an open channel is
        // recorded as a new CancellationException.
        if (!channel.isClosedForSend) closeCause = cause ?: CancellationException("Channel was cancelled")
        channel.cancel(cause)
    }

    fun invokeOnClose(handler: (Throwable?) -> Unit) = channel.invokeOnClose(handler)

    // What receiving from the closed channel throws: its close cause, or ClosedReceiveChannelException.
    fun receiveException(): Throwable = closeCause ?: ClosedReceiveChannelException("Channel was closed")

    companion object {
        // The buffer of a channel that asked for the default size.
        const val DEFAULT_CAPACITY = 64
    }
}
