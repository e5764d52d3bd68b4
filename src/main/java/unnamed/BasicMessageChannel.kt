/*
 * Adapts a handler on plain values to the byte-level messenger. Each message is decoded with the
 * codec, and the handler's answer is encoded into the reply.
 */
package unnamed

/** A channel of messages that its codec turns into bytes and back. */
class BasicMessageChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec,
    private val taskQueue: Any?,
) {
    // Sets the handler of the channel on the messenger; null clears it.
    fun setMessageHandler(handler: ((Any?, (Any?) -> Unit) -> Unit)?) {
        // A null handler passes null to the messenger. Otherwise a new BinaryMessageHandler wraps
        // the handler and runs the decode and encode on every call.
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                it(codec.decode(message)) { answer -> reply.reply(codec.encode(answer)) }
            }
        })
    }

    companion object {
        // The reply to a call that threw: [error class, message, detail].
        @JvmStatic
        fun wrapError(e: Throwable): List<Any?> = listOf(e.javaClass.simpleName, e.message, e.cause?.toString())
    }
}
