/*
 * A coroutine context element under CoroutineKeys.PRODUCER_KEY; its invokeOnClose and cancel
 * forward straight to the BufferedChannel it carries.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement

/** The producer's element of its coroutine context: the channel it produces into. */
class ProducerElement(@JvmField val channel: BufferedChannel) : AbstractCoroutineContextElement(CoroutineKeys.PRODUCER_KEY) {
    fun invokeOnClose(handler: (Throwable?) -> Unit) = channel.invokeOnClose(handler)

    fun cancel(cause: CancellationException?) = channel.cancel(cause)
}
