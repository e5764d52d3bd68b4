/*
 * A singleton: the private constructor leaves INSTANCE as the only object.
 */
package unnamed;

/**
 * The one value of a function that returns nothing.
 */
public final class UnitResult {
    public static final UnitResult INSTANCE = new UnitResult();

    private UnitResult() {}
}
