/*
 * Adds nothing: both constructors pass straight to Api29Metrics, whose builder does the work.
 */
package unnamed

/** The window insets builder for API 30. */
open class Api30Metrics : Api29Metrics {
    constructor() : super()

    constructor(provider: WindowMetricsProvider) : super(provider)
}
