/*
 * Holds the exception a continuation is resumed with, as FunctionAdapter builds it.
 */
package unnamed;

/**
 * The failure form of a result handed to Continuation.resumeWith.
 */
public final class ResumeFailure {
    public final Throwable exception;

    public ResumeFailure(Throwable exception) {
        this.exception = exception;
    }
}
