/*
 * A function of two arguments whose arguments and result are untyped Objects.
 */
package unnamed;

/**
 * A function of two arguments.
 */
public interface Block {
    Object invoke(Object first, Object second);
}
