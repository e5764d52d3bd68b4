package unnamed;

/**
 * The failure form of a result handed to Continuation.resumeWith.
 */
public final class up {
    public final Throwable exception;

    public up(Throwable exception) {
        this.exception = exception;
    }
}
