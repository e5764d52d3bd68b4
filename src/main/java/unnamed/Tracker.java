/*
 * The field is volatile, so other threads see each new Pending.
 */
package unnamed;

/**
 * Tracks the request whose result is awaited.
 */
public final class Tracker {
    public volatile Pending current;
}
