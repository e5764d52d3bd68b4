package unnamed

/** The window insets builder for API 34. */
open class c00 : b00 {
    constructor() : super()

    constructor(provider: WindowMetricsProvider) : super(provider)
}
