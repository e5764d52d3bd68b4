/*
 * Behaves exactly like CancellableContinuationImpl and only adds a final reference to the awaited
 * EventSource.
 */
package unnamed;

/**
 * The continuation of an await on a job.
 */
public final class AwaitContinuation extends CancellableContinuationImpl {
    public final EventSource job;

    public AwaitContinuation(Continuation delegate, EventSource job) {
        super(delegate);
        this.job = job;
    }
}
