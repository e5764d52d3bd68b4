/*
 * Reads from the wrapped kotlinx channel directly, one element per hasNext call, and leaves each
 * element in receiveResult for the caller to take.
 */
package unnamed

/** Iterates the elements of a BufferedChannel as they are received. */
class BufferedChannelIterator(@JvmField val channel: BufferedChannel) {
    @JvmField
    var receiveResult: Any? = ChannelSentinels.NO_RECEIVE_RESULT

    // Receives the next element into receiveResult; false when the channel closed normally, and the
    // close cause thrown when it closed with one.
    suspend fun hasNext(): Boolean {
        val result = channel.channel.receiveCatching()
        if (result.isSuccess) {
            // On a successful result getOrThrow just yields the element, which may be null.
            receiveResult = result.getOrThrow()
            return true
        }
        // Set before any cause is thrown, so after either kind of close the slot reads
        // CHANNEL_CLOSED.
        receiveResult = ChannelSentinels.CHANNEL_CLOSED
        result.exceptionOrNull()?.let { throw it }
        return false
    }
}
