/*
 * Encodes a value to a ByteBuffer and decodes one back.
 */
package unnamed

import java.nio.ByteBuffer

/** Turns a message into bytes and back. */
interface MessageCodec {
    fun encode(value: Any?): ByteBuffer

    fun decode(buffer: ByteBuffer?): Any?
}
