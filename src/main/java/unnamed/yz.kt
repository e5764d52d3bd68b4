package unnamed

/** Builds the window insets below API 29, where there are none to build. */
open class yz {
    open fun b() = WindowMetricsProvider(null)
}
