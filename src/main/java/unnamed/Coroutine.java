/*
 * Finishes itself when its block resumes it, always through completeOnce. A ResumeFailure becomes
 * a FailureResult and any other value becomes a normal completion. completeOnce refuses a second
 * completion with IllegalStateException.
 */
package unnamed;

/**
 * A coroutine: a job that is also the continuation of its own block.
 */
public class Coroutine extends EventSource implements Continuation {
    public final CoroutineContext context;

    public Coroutine(CoroutineContext context) {
        // Active from the start, so it needs no separate start.
        super(true);
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        completeOnce(result instanceof ResumeFailure ? new FailureResult(((ResumeFailure) result).exception, false) : result);
    }

    // Completes with a value or a FailureResult and returns the final state.
    public final Object completeOnce(Object result) {
        if (!(result instanceof FailureResult ? finish(result) : complete(result))) {
            throw new IllegalStateException("Job " + this + " is already complete");
        }
        // The state is read back as stored, so a boxed value comes back still inside its
        // ResolvedValue.
        return STATE.get(this);
    }
}
