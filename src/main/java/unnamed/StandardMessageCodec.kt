/*
 * Writes each value as a one-byte type tag and its payload in DataOutputStream's big-endian form,
 * and reads it back by tag. Subclasses add tags by overriding write and read and calling super for
 * the rest.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

/** Kind 0: the standard codec, for null, Boolean, Int, Long, Double, String and List. */
open class StandardMessageCodec(@JvmField val kind: Int) : MessageCodec {
    override fun encode(value: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        write(DataOutputStream(bytes), value)
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    override fun decode(buffer: ByteBuffer?): Any? {
        if (buffer == null) return null
        // All remaining bytes are taken, which advances the buffer; anything after the first value
        // is ignored.
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        val input = DataInputStream(ByteArrayInputStream(bytes))
        return read(input.readUnsignedByte(), input)
    }

    protected open fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(0)
            true -> out.writeByte(1)
            false -> out.writeByte(2)
            is Int -> out.apply { writeByte(3) }.writeInt(value)
            is Long -> out.apply { writeByte(4) }.writeLong(value)
            is Double -> out.apply { writeByte(6) }.writeDouble(value)
            is String -> {
                val utf8 = value.toByteArray(Charsets.UTF_8)
                out.writeByte(7)
                // The length counts UTF-8 bytes, not characters: é is one character but two bytes.
                out.writeInt(utf8.size)
                out.write(utf8)
            }
            is List<*> -> {
                out.writeByte(12)
                out.writeInt(value.size)
                // Elements are written by recursion, so [1, null] becomes 12, count 2, tag 3 with
                // int 1, then 0.
                value.forEach { write(out, it) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    /**
     * Tags 5 and 8 to 11 are not read here and throw, as truncated input does through
     * EOFException.
     */
    protected open fun read(type: Int, input: DataInputStream): Any? = when (type) {
        0 -> null
        1 -> true
        2 -> false
        3 -> input.readInt()
        4 -> input.readLong()
        6 -> input.readDouble()
        7 -> String(ByteArray(input.readInt()).also { input.readFully(it) }, Charsets.UTF_8)
        12 -> List(input.readInt()) { read(input.readUnsignedByte(), input) }
        else -> throw IllegalArgumentException("Message corrupted: type $type")
    }
}
