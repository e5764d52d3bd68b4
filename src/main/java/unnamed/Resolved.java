/*
 * Wraps one value, set once at construction and never reassigned.
 */
package unnamed;

public class Resolved {
    public final Object value;

    public Resolved(Object value) {
        this.value = value;
    }
}
