package unnamed;

/**
 * Adds no behavior; both constructors just defer to Api35Metrics.
 */
public final class DefaultPolicy extends Api35Metrics {

    public DefaultPolicy(WindowMetricsProvider windowMetricsProvider) {
        super(windowMetricsProvider);
    }

    public DefaultPolicy() {}
}
