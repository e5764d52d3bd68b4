package unnamed

import kotlinx.coroutines.channels.BufferOverflow

/** A buffered channel with an overflow other than SUSPEND. */
class k5(capacity: Int, overflow: BufferOverflow) : d3(capacity, overflow)
