/*
 * Makes an element a one-entry context. get and minusKey compare keys by reference, so a different
 * key object finds nothing, and removing the element's own key leaves EmptyContext.
 */
package unnamed;

/**
 * A context of one element, found under its own key.
 */
public abstract class AbstractContextElement implements CoroutineContext {
    public final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public CoroutineContext get(ContextKey key) {
        return this.key == key ? this : null;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return this.key == key ? EmptyContext.INSTANCE : this;
    }
}
