package unnamed;

public final class y0 {
    // The key of the exception handler, x0.
    public static final ContextKey i = new ContextKey() {};
    // The key of the producer's element, go, in a kotlinx coroutine context.
    public static final kotlin.coroutines.CoroutineContext.Key<go> m = new kotlin.coroutines.CoroutineContext.Key<go>() {};

    private y0() {}
}
