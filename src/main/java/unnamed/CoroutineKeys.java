package unnamed;

public final class CoroutineKeys {
    // The key of the continuation interceptor.
    public static final ContextKey CONTEXT_KEY = new ContextKey() {};
    // A lazy value that was not created yet.
    public static final Object UNINITIALIZED = new Object();

    private CoroutineKeys() {}
}
