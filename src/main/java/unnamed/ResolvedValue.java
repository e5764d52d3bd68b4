/*
 * A final one-field wrapper whose value never changes after construction.
 */
package unnamed;

/**
 * A box around a value, so that the value is not taken for something else.
 */
public final class ResolvedValue {
    public final Object value;

    public ResolvedValue(Object value) {
        this.value = value;
    }
}
