/*
 * Implemented here by CancellableContinuationImpl, Coroutine and the wrapper that
 * CoroutineUtils.intercept returns.
 */
package unnamed;

/**
 * A suspended computation waiting for its result: a value, or an {@link ResumeFailure} for a failure.
 */
public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
