/*
 * invoke gets the failure cause, or null after a normal completion, just as EventSource.finish
 * passes it.
 */
package unnamed;

/**
 * A completion handler of a job.
 */
public abstract class CompletionHandler {
    // True for a handler that runs when the job starts cancelling rather than when it completes.
    public boolean onCancelling() {
        return false;
    }

    public abstract void invoke(Throwable cause);
}
