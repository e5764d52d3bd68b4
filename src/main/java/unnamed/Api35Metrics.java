/*
 * Adds nothing to Api34Metrics. The empty constructor implicitly calls the no-argument super, so
 * it starts with empty insets.
 */
package unnamed;

/**
 * The window insets builder for API 35.
 */
public class Api35Metrics extends Api34Metrics {
    public Api35Metrics() {}

    public Api35Metrics(WindowMetricsProvider windowMetricsProvider) {
        super(windowMetricsProvider);
    }
}
