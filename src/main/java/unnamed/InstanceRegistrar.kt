/*
 * Maps registered objects by identity to Long ids and back. It also builds a codec that writes a
 * registered object as tag 128 plus its id, and reads that tag back through get. Every map access
 * is synchronized on the registrar.
 */
package unnamed

import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.IdentityHashMap

/** Keeps host instances under Long ids, so that messages can refer to them. */
class InstanceRegistrar {
    private val instances = HashMap<Long, Any>()
    private val ids = IdentityHashMap<Any, Long>()

    @Synchronized
    fun add(instance: Any): Long = ids.getOrPut(instance) {
        // Ids count up from zero in the order objects are added, so the first gets 0 and the next
        // 1; adding the same object again returns its existing id.
        val id = ids.size.toLong()
        instances[id] = instance
        id
    }

    @Synchronized
    fun get(id: Long): Any? = instances[id]

    @Synchronized
    private fun idOf(instance: Any?): Long? = ids[instance]

    // The standard codec, with instances that this registrar keeps sent as their ids.
    fun codec(): MessageCodec = object : StandardMessageCodec(0) {
        override fun write(out: DataOutputStream, value: Any?) {
            val id = idOf(value)
            if (id == null) {
                super.write(out, value)
            } else {
                out.writeByte(128)
                out.writeLong(id)
            }
        }

        override fun read(type: Int, input: DataInputStream): Any? =
            if (type == 128) get(input.readLong()) else super.read(type, input)
    }
}
