/*
 * Every task is queued first. A worker is started on the wrapped dispatcher only while fewer than
 * parallelism workers run, and each worker runs queued tasks until none remain.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * Runs its tasks on another dispatcher, at most parallelism of them at once; the rest wait in
 * order.
 */
public final class LimitedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int running;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
            // With parallelism 2, two dispatches each start a worker; a third only queues its task
            // for whichever worker polls next.
            if (running >= parallelism) {
                return;
            }
            running++;
        }
        dispatcher.dispatch(coroutineContext, () -> {
            // Each worker drains the queue, then gives its place back.
            while (true) {
                Runnable next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        // The place is given back under the same lock as the empty poll, so a task
                        // queued afterwards is either polled by a running worker or starts a new
                        // one.
                        running--;
                        return;
                    }
                }
                try {
                    next.run();
                } catch (Throwable e) {
                    GlanceUtils.handleCoroutineException(coroutineContext, e);
                }
            }
        });
    }
}
