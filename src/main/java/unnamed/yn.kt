package unnamed

object yn {
    @JvmStatic
    fun g(a: String, b: Int): String = a + b

    @JvmStatic
    fun h(a: String, b: Int, c: String, d: Int): String = a + b + c + d
}
