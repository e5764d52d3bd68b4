package unnamed

/** The window insets builder for API 31. */
open class b00 : a00 {
    constructor() : super()

    constructor(provider: WindowMetricsProvider) : super(provider)
}
