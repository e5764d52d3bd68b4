package unnamed;

public abstract class CoroutineDispatcher extends AbstractContextElement implements ContinuationInterceptor {
    /**
     * KEY pairs CONTEXT_KEY with a mapper so subtype keys resolve to dispatchers.
     */
    public static final ElementKey KEY;

    static {
        KEY = new ElementKey(CoroutineKeys.CONTEXT_KEY, new KeyMapper(0));
    }

    public CoroutineDispatcher() {
        super(CoroutineKeys.CONTEXT_KEY);
    }

    public abstract void dispatch(CoroutineContext coroutineContext, Runnable runnable);

    public boolean isDispatchNeeded(CoroutineContext coroutineContext) {
        // Only Unconfined skips dispatch; every other dispatcher dispatches by default.
        return !(this instanceof Unconfined);
    }

    public CoroutineDispatcher limitedParallelism(int parallelism) {
        // The count is checked before the wrapping dispatcher is built.
        Throwables.checkParallelism(parallelism);
        return new LimitedDispatcher(this, parallelism);
    }

    @Override
    public final ContinuationInterceptor get(ContextKey contextKey) {
        // A plain key matches only CONTEXT_KEY itself.
        if (!(contextKey instanceof ElementKey)) {
            if (CoroutineKeys.CONTEXT_KEY == contextKey) {
                return this;
            }
            return null;
        }
        ElementKey elementKey = (ElementKey) contextKey;
        // An ElementKey matches when it is this key or has this key as its top key. Its factory
        // result is returned, and that may be null.
        if (key != elementKey && elementKey.topKey != key) {
            return null;
        }
        return (ContinuationInterceptor) elementKey.factory.invoke(this);
    }

    @Override
    public final CoroutineContext minusKey(ContextKey contextKey) {
        if (!(contextKey instanceof ElementKey)) {
            return CoroutineKeys.CONTEXT_KEY == contextKey ? EmptyContext.INSTANCE : this;
        }
        ElementKey elementKey = (ElementKey) contextKey;
        // The element is removed only if the key matches and the factory yields non-null.
        // Otherwise the context stays unchanged.
        if ((key != elementKey && elementKey.topKey != key) || elementKey.factory.invoke(this) == null) {
            return this;
        }
        return EmptyContext.INSTANCE;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + Throwables.hexAddress(this);
    }
}
