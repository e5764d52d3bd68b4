/*
 * Every emit throws the stored exception, so collection ends at the first value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** A collector that fails with its exception. */
class ThrowingCollector(@JvmField val exception: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw exception
    }
}
