/*
 * Adds nothing to Api31Metrics; both constructors forward unchanged, down to Api29Metrics.
 */
package unnamed

/** The window insets builder for API 34. */
open class Api34Metrics : Api31Metrics {
    constructor() : super()

    constructor(provider: WindowMetricsProvider) : super(provider)
}
