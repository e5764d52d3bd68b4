/*
 * Keeps a mutable frame interval in nanoseconds, starting at zero, beside a final FlutterEngine
 * reference.
 */
package unnamed;

/**
 * The engine's frame interval, kept in step with display 0's refresh rate.
 */
public final class RefreshRateTarget {
    public long intervalNanos;
    public final FlutterEngine frameRateSetter;

    public RefreshRateTarget(FlutterEngine frameRateSetter) {
        this.frameRateSetter = frameRateSetter;
    }
}
