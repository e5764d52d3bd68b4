/*
 * Holds identity tokens. Each key and marker is a fresh object equal only to itself, which the ==
 * checks in AbstractContextElement and ChannelState.Producer rely on.
 */
package unnamed;

public final class CoroutineKeys {
    // The key of the continuation interceptor.
    public static final ContextKey CONTEXT_KEY = new ContextKey() {};
    // A lazy value that was not created yet.
    public static final Object UNINITIALIZED = new Object();
    // The key of the exception handler, CoroutineExceptionHandler.
    public static final ContextKey EXCEPTION_HANDLER_KEY = new ContextKey() {};
    // The key of the producer's element, ProducerElement, in a kotlinx coroutine context.
    public static final kotlin.coroutines.CoroutineContext.Key<ProducerElement> PRODUCER_KEY = new kotlin.coroutines.CoroutineContext.Key<ProducerElement>() {};

    private CoroutineKeys() {}
}
