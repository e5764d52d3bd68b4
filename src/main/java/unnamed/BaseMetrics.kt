/*
 * Root of the ApiNN builders; this build gives a provider with null insets.
 */
package unnamed

/** Builds the window insets below API 29, where there are none to build. */
open class BaseMetrics {
    open fun build() = WindowMetricsProvider(null)
}
