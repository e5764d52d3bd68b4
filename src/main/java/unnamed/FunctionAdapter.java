/*
 * A CompletionHandler that, for kind 2, resumes an AwaitContinuation with the current state of
 * that continuation's job.
 */
package unnamed;

public final class FunctionAdapter extends CompletionHandler {
    public final int kind;
    public final Object target;

    public FunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 2: resumes the AwaitContinuation with its job's value or failure.
    @Override
    public void invoke(Throwable cause) {
        AwaitContinuation continuation = (AwaitContinuation) target;
        Object state = EventSource.STATE.get(continuation.job);
        // A FailureResult state resumes with a ResumeFailure holding its cause; every other state
        // goes through CoroutineUtils.unbox first.
        if (state instanceof FailureResult) {
            continuation.resumeWith(new ResumeFailure(((FailureResult) state).cause));
        } else {
            continuation.resumeWith(CoroutineUtils.unbox(state));
        }
    }
}
