/*
 * Carries a throwable in a final field that the only constructor sets once.
 */
package unnamed;

/**
 * The failure a channel was closed with, sent as an element.
 */
public final class ClosedCause {
    public final Throwable cause;

    public ClosedCause(Throwable cause) {
        this.cause = cause;
    }
}
