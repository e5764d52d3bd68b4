/*
 * Keeps a job's state in one volatile field that only compare-and-set changes: first a Waiting
 * with the started flag and the handler list, then the final value. Each change builds a new
 * Waiting with a copied list and retries after a lost race. A handler added while the job
 * completes therefore either runs from finish or runs at once in invokeOnCompletion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A job: Incomplete until it completes, then a FailureResult or its value. Completion handlers
 * run once, when it completes.
 */
public class EventSource implements CompletionCallback {
    /**
     * Public so that Coroutine.completeOnce can read the final state.
     */
    public static final AtomicReferenceFieldUpdater<EventSource, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(EventSource.class, Object.class, "state");

    private volatile Object state;

    // The state until completion: whether the job started, and its handlers.
    private static final class Waiting implements Incomplete {
        final boolean active;
        final List<CompletionHandler> handlers;

        Waiting(boolean active, List<CompletionHandler> handlers) {
            this.active = active;
            this.handlers = handlers;
        }
    }

    public EventSource(boolean active) {
        // A published Waiting's list is never modified, only copied, so finish can iterate it
        // without locking.
        state = new Waiting(active, new ArrayList<>());
    }

    // Starts a job created not active: 1 when started, 0 when already started, -1 when the state
    // changed meanwhile.
    public final int registerWaiter(Object expected) {
        if (!(expected instanceof Waiting)) {
            return 0;
        }
        Waiting waiting = (Waiting) expected;
        if (waiting.active) {
            return 0;
        }
        // Keeps the handlers and only flips active. A state that changed since the caller read it
        // makes the swap fail and gives -1.
        return STATE.compareAndSet(this, expected, new Waiting(true, waiting.handlers)) ? 1 : -1;
    }

    public final DisposableHandle invokeOnCompletion(boolean onCancelling, CompletionHandler handler) {
        while (true) {
            Object current = state;
            if (!(current instanceof Waiting)) {
                // The job is already complete, so the handler runs at once on this thread with the
                // failure cause or null, and the returned handle does nothing.
                handler.invoke(current instanceof FailureResult ? ((FailureResult) current).cause : null);
                return () -> {};
            }
            Waiting waiting = (Waiting) current;
            List<CompletionHandler> handlers = new ArrayList<>(waiting.handlers);
            handlers.add(handler);
            // A lost race means the state moved on; the loop rereads it and may then find the job
            // complete.
            if (STATE.compareAndSet(this, current, new Waiting(waiting.active, handlers))) {
                return () -> removeHandler(handler);
            }
        }
    }

    private void removeHandler(CompletionHandler handler) {
        while (true) {
            Object current = state;
            if (!(current instanceof Waiting)) {
                return;
            }
            Waiting waiting = (Waiting) current;
            List<CompletionHandler> handlers = new ArrayList<>(waiting.handlers);
            // Removes the first equal handler; once the job is complete there is nothing left to
            // remove.
            handlers.remove(handler);
            if (STATE.compareAndSet(this, current, new Waiting(waiting.active, handlers))) {
                return;
            }
        }
    }

    @Override
    public final boolean complete(Object value) {
        // Example: completing with a ResolvedValue stores it wrapped again, so unbox gives back
        // the ResolvedValue that was passed in.
        return finish(value instanceof Incomplete || value instanceof ResolvedValue ? new ResolvedValue(value) : value);
    }

    public final boolean fail(Throwable cause) {
        return finish(new FailureResult(cause, false));
    }

    // Sets the final state once and runs the handlers that were waiting for it.
    final boolean finish(Object finalState) {
        while (true) {
            Object current = state;
            if (!(current instanceof Waiting)) {
                // A second completion returns false and changes nothing.
                return false;
            }
            if (STATE.compareAndSet(this, current, finalState)) {
                Throwable cause = finalState instanceof FailureResult ? ((FailureResult) finalState).cause : null;
                // Handlers run on the completing thread, after the swap, in the order they were
                // added.
                for (CompletionHandler handler : ((Waiting) current).handlers) {
                    handler.invoke(cause);
                }
                return true;
            }
        }
    }
}
