/*
 * Holds the cause a failed job ended with and a handled flag, both fixed at construction.
 */
package unnamed;

/**
 * The final state of a job that failed.
 */
public final class FailureResult {
    public final Throwable cause;
    public final boolean handled;

    public FailureResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
