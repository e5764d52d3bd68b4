/*
 * Holds one shared marker object; the private constructor stops instances.
 */
package unnamed;

public final class JobStates {
    // The state a job reports while it is still completing.
    public static final Object COMPLETING = new Object();

    private JobStates() {}
}
