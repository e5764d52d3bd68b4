package unnamed

/** Iterates the elements of a d3 as they are received. */
class c3(@JvmField val h: d3) {
    @JvmField
    var f: Any? = f3.p

    // Receives the next element into f; false when the channel closed normally, and the close
    // cause thrown when it closed with one.
    suspend fun b(): Boolean {
        val result = h.channel.receiveCatching()
        if (result.isSuccess) {
            f = result.getOrThrow()
            return true
        }
        f = f3.l
        result.exceptionOrNull()?.let { throw it }
        return false
    }
}
