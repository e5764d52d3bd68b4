/*
 * Wraps a WindowInsets.Builder and hands its result to a new WindowMetricsProvider on each build.
 */
package unnamed

import android.view.WindowInsets

/** Builds the window insets from API 29, starting empty or from a provider's insets. */
open class Api29Metrics : BaseMetrics {
    private val builder: WindowInsets.Builder

    constructor() : super() {
        builder = WindowInsets.Builder()
    }

    constructor(provider: WindowMetricsProvider) : super() {
        // Seeds the builder with the provider's insets. Null insets start empty, just as the
        // no-argument constructor does.
        builder = provider.insets?.let { WindowInsets.Builder(it) } ?: WindowInsets.Builder()
    }

    override fun build() = WindowMetricsProvider(builder.build())
}
