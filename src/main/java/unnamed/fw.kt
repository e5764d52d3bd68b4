package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** A collector that fails with its exception. */
class fw(@JvmField val f: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw f
    }
}
