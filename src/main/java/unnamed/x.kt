package unnamed

object x {
    // A failed check.
    @JvmStatic
    fun d(message: Any): Nothing = throw IllegalStateException(message.toString())

    // A failed require.
    @JvmStatic
    fun g(message: Any): Nothing = throw IllegalArgumentException(message.toString())
}
