package unnamed;

/**
 * The window insets builder for API 35.
 */
public class Api35Metrics extends c00 {
    public Api35Metrics() {}

    public Api35Metrics(WindowMetricsProvider windowMetricsProvider) {
        super(windowMetricsProvider);
    }
}
