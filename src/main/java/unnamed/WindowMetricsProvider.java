/*
 * Holds one WindowInsets, fixed at construction; MaximumWindowInsets builds one from the maximum
 * window metrics.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * A window's insets, as the insets builders made them; null where the API has none.
 */
public class WindowMetricsProvider {
    public final WindowInsets insets;

    public WindowMetricsProvider(WindowInsets insets) {
        this.insets = insets;
    }
}
