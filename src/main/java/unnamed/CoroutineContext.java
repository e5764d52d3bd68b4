/*
 * When the key is absent, get gives null and minusKey gives back the same context.
 */
package unnamed;

/**
 * A set of elements, each found under its key. An element is a context of itself alone.
 */
public interface CoroutineContext {
    CoroutineContext get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);
}
