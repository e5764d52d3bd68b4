package unnamed

object f3 {
    // The iterator's slot holds no element yet.
    @JvmField
    val p = Any()

    // The iterator found the channel closed.
    @JvmField
    val l = Any()
}
