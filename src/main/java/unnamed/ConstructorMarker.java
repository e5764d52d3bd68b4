/*
 * With a private constructor and no factory, only null can be passed for this type.
 */
package unnamed;

/**
 * Tells a constructor apart from another with the same parameters; never created.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {}
}
