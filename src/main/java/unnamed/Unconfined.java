/*
 * dispatch runs the task synchronously, so its exceptions reach the caller of dispatch.
 */
package unnamed;

/**
 * Runs each task at once on the calling thread; it needs no dispatch.
 */
public final class Unconfined extends CoroutineDispatcher {
    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        runnable.run();
    }
}
