package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement

/** The producer's element of its coroutine context: the channel it produces into. */
class go(@JvmField val i: d3) : AbstractCoroutineContextElement(CoroutineKeys.PRODUCER_KEY) {
    fun U(handler: (Throwable?) -> Unit) = i.invokeOnClose(handler)

    fun i(cause: CancellationException?) = i.cancel(cause)
}
