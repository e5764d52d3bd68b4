package unnamed

import kotlinx.coroutines.channels.BufferOverflow

/** A buffered channel with an overflow other than SUSPEND. */
class ConflatedBufferedChannel(capacity: Int, overflow: BufferOverflow) : BufferedChannel(capacity, overflow)
