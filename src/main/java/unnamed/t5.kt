package unnamed

import android.app.Activity

class t5 {
    object a {
        // API 30 and up: the insets of the activity's largest window.
        @JvmStatic
        fun a(activity: Activity) =
            WindowMetricsProvider(activity.windowManager.maximumWindowMetrics.windowInsets)
    }
}
