package unnamed

/** The window insets builder for API 30. */
open class a00 : zz {
    constructor() : super()

    constructor(provider: WindowMetricsProvider) : super(provider)
}
