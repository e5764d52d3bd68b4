package unnamed;

public final class DeferredImpl extends EventSource {
    public DeferredImpl(boolean active) {
        super(active);
    }

    public final Object await(Continuation continuation) {
        Object updated;
        // Fast path: a completed state returns its unboxed value, or rethrows a failure's cause,
        // without suspending. A negative registerWaiter result means the state changed, so it is
        // read again.
        do {
            updated = EventSource.STATE.get(this);
            if (!(updated instanceof Incomplete)) {
                if (updated instanceof FailureResult) {
                    throw sneakyThrow(((FailureResult) updated).cause);
                }
                return CoroutineUtils.unbox(updated);
            }
        } while (registerWaiter(updated) < 0);
        // Suspends: the handler resumes the continuation on completion, and cancelling disposes
        // that handler.
        CancellableContinuationImpl cancellableContinuationImpl = new AwaitContinuation(CoroutineUtils.intercept(continuation), this);
        cancellableContinuationImpl.initCancellability();
        DisposableHandle handle = GlanceUtils.subscribeWithHandler(this, true, new FunctionAdapter(2, cancellableContinuationImpl));
        cancellableContinuationImpl.invokeOnCancellation(new DisposeOnCancel(handle));
        return cancellableContinuationImpl.getResult();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
