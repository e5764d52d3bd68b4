/*
 * Adds nothing to Api30Metrics; both constructors forward their arguments unchanged.
 */
package unnamed

/** The window insets builder for API 31. */
open class Api31Metrics : Api30Metrics {
    constructor() : super()

    constructor(provider: WindowMetricsProvider) : super(provider)
}
