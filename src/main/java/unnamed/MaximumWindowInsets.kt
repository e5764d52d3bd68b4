/*
 * Wraps the insets of the activity's maximum window metrics in a WindowMetricsProvider.
 */
package unnamed

import android.app.Activity

object MaximumWindowInsets {
    // API 30 and up: the insets of the activity's largest window.
    @JvmStatic
    fun of(activity: Activity) =
        WindowMetricsProvider(activity.windowManager.maximumWindowMetrics.windowInsets)
}
