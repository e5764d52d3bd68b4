package unnamed

import java.nio.ByteBuffer

/** Turns a message into bytes and back. */
interface uk {
    fun encode(value: Any?): ByteBuffer

    fun decode(buffer: ByteBuffer?): Any?
}
