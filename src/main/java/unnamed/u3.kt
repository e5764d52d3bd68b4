package unnamed

object u3 {
    // The buffer of a channel that asked for the default size.
    const val b = 64
}
