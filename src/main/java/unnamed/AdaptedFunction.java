/*
 * Stores the argument count that each subclass passes in; it is fixed after construction.
 */
package unnamed;

/**
 * Base of the small function classes; keeps their arity.
 */
public abstract class AdaptedFunction {
    public final int arity;

    public AdaptedFunction(int arity) {
        this.arity = arity;
    }
}
