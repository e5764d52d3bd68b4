/*
 * The context with no elements: get always gives null, and minusKey gives the same INSTANCE, the
 * only one the private constructor allows.
 */
package unnamed;

public final class EmptyContext implements CoroutineContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {}

    @Override
    public CoroutineContext get(ContextKey key) {
        return null;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return this;
    }
}
