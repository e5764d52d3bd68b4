/*
 * Drives the package's own coroutine runtime by hand, with no Kotlin builder. A Rec continuation
 * records whatever resumeWith receives, so a test calls a suspending method, checks for
 * COROUTINE_SUSPENDED, completes the job and then reads the recorded result. Job state is read
 * through EventSource.STATE and, in one test, by reflection on the handlers field of
 * EventSource$Waiting, so renaming that class or field breaks the test. QueueDispatcher keeps
 * dispatched tasks until the test runs them, showing whether a resumption was dispatched or ran
 * inline.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CancellationException;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class CoroutineRuntimeTest {
    static final class Rec implements Continuation {
        CoroutineContext ctx = EmptyContext.INSTANCE;
        /**
         * Starts as "none" so a test can tell a continuation that was never resumed from one
         * resumed with any value.
         */
        Object result = "none";
        public CoroutineContext getContext() { return ctx; }
        public void resumeWith(Object r) { result = r; }
    }

    /**
     * Only collects tasks; nothing runs until a test removes one and calls run.
     */
    static final class QueueDispatcher extends CoroutineDispatcher {
        final List<Runnable> tasks = new ArrayList<>();
        public void dispatch(CoroutineContext c, Runnable r) { tasks.add(r); }
    }

    /**
     * Records the tag followed by the cause, so each entry shows which handler ran and with what.
     */
    static CompletionHandler add(List<Object> seen, String tag) {
        return new CompletionHandler() { public void invoke(Throwable c) { seen.add(tag + c); } };
    }

    final Exception e = new Exception("e");

    @Test
    public void awaitReturnsValueOfCompletedJob() {
        DeferredImpl job = new DeferredImpl(true);
        job.complete("v");
        // A job that already completed answers await directly with its value, without suspending
        // or resuming rec.
        assertEquals("v", job.await(new Rec()));
    }

    @Test
    public void awaitFailsOrSuspendsAndResumes() {
        DeferredImpl failed = new DeferredImpl(true);
        failed.fail(e);
        // A failed job makes await throw the stored exception itself, the same instance rather
        // than a wrapper.
        try { failed.await(new Rec()); fail(); } catch (Exception x) { assertSame(e, x); }

        DeferredImpl lazy = new DeferredImpl(false);
        Rec rec = new Rec();
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, lazy.await(rec));
        assertEquals(0, lazy.registerWaiter(EventSource.STATE.get(lazy)));
        // With no dispatcher in rec's context, complete resumes rec inline, so the value is there
        // right after the call.
        lazy.complete("x");
        assertEquals("x", rec.result);

        DeferredImpl failing = new DeferredImpl(true);
        Rec rec2 = new Rec();
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, failing.await(rec2));
        failing.fail(e);
        // A failure reaches a suspended awaiter as a ResumeFailure wrapping the exception, not as
        // a throw.
        assertSame(e, ((ResumeFailure) rec2.result).exception);

        QueueDispatcher d = new QueueDispatcher();
        DeferredImpl job = new DeferredImpl(true);
        Rec rec3 = new Rec();
        rec3.ctx = d;
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, job.await(rec3));
        // Because rec3's context is a dispatcher, completing only queues the resumption; rec3
        // still reads "none" until the queued task runs.
        job.complete("y");
        assertEquals("none", rec3.result);
        d.tasks.remove(0).run();
        assertEquals("y", rec3.result);
    }

    @Test
    public void cancellingAwaitDisposesHandler() throws Exception {
        DeferredImpl job = new DeferredImpl(true);
        Rec rec = new Rec();
        job.await(rec);
        // Reaches the handler that await registered through the private handlers field; its
        // FunctionAdapter wraps the AwaitContinuation that would resume rec.
        Field f = Class.forName("unnamed.EventSource$Waiting").getDeclaredField("handlers");
        f.setAccessible(true);
        var cont = (AwaitContinuation) ((FunctionAdapter) ((List<?>) f.get(EventSource.STATE.get(job))).get(0)).target;
        // Cancelling that continuation must resume rec with a CancellationException and also take
        // its handler off the job's list.
        assertTrue(cont.cancel(null));
        assertTrue(((ResumeFailure) rec.result).exception instanceof CancellationException);
        assertTrue(((List<?>) f.get(EventSource.STATE.get(job))).isEmpty());
    }

    @Test
    public void completionHandlers() {
        EventSource job = new EventSource(true);
        List<Object> seen = new ArrayList<>();
        GlanceUtils.subscribeWithHandler(job, false, add(seen, "kept:"));
        // A handler disposed before the failure never runs, while one added after the failure runs
        // at once with the stored cause.
        GlanceUtils.subscribeWithHandler(job, false, add(seen, "disposed:")).dispose();
        job.fail(e);
        GlanceUtils.subscribeWithHandler(job, false, add(seen, "late:"));
        assertEquals(Arrays.asList("kept:" + e, "late:" + e), seen);

        EventSource callback = new EventSource(true);
        new ArgumentWrapper(1, callback).invoke(e);
        assertNull(EventSource.STATE.get(callback));
        // An element that is the collection itself prints as "(this Collection)", so toString does
        // not recurse into itself.
        CollectionBase self = new CollectionBase() {
            public Iterator iterator() { return Arrays.asList(this, 1).iterator(); }
            public int size() { return 2; }
        };
        assertEquals("[(this Collection), 1]", self.toString());
        Object[] got = new Object[1];
        // Given 2 as its first argument, the wrapper passes the function a ResolvedValue holding
        // "r" from the Resolved it was invoked with.
        new ArgumentWrapper(2, (Function1) v -> got[0] = v).invoke(new Resolved("r"));
        assertEquals("r", ((ResolvedValue) got[0]).value);

        // wrapFailure turns a FailureResult into a ResumeFailure with the same exception and
        // returns any other value unchanged.
        assertSame(e, ((ResumeFailure) GlanceUtils.wrapFailure(new FailureResult(e, false))).exception);
        assertEquals("s", GlanceUtils.wrapFailure("s"));
    }

    @Test
    public void runAndCompleteReturnsThrowsOrSuspends() {
        Coroutine done = new Coroutine(EmptyContext.INSTANCE);
        // runAndComplete returns the block's value and rethrows its exception unchanged. It passes
        // COROUTINE_SUSPENDED through while leaving the coroutine's state Incomplete.
        assertEquals("v", GlanceUtils.runAndComplete(done, done, (r, c) -> "v"));
        RuntimeException boom = new RuntimeException();
        Coroutine failed = new Coroutine(EmptyContext.INSTANCE);
        try {
            GlanceUtils.runAndComplete(failed, failed, (r, c) -> { throw boom; });
            fail();
        } catch (RuntimeException x) { assertSame(boom, x); }
        Coroutine waiting = new Coroutine(EmptyContext.INSTANCE);
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, GlanceUtils.runAndComplete(waiting, waiting, (r, c) -> CoroutineSingletons.COROUTINE_SUSPENDED));
        assertTrue(EventSource.STATE.get(waiting) instanceof Incomplete);
    }

    @Test
    public void dispatcherKeysAndParallelism() {
        QueueDispatcher d = new QueueDispatcher();
        // The dispatcher answers both the generic CONTEXT_KEY and its own KEY, and removing either
        // leaves an empty context; a key it does not hold leaves it as it is.
        assertSame(d, d.get(CoroutineKeys.CONTEXT_KEY));
        assertSame(d, d.get(CoroutineDispatcher.KEY));
        assertNull(d.get(CoroutineKeys.EXCEPTION_HANDLER_KEY));
        assertSame(EmptyContext.INSTANCE, d.minusKey(CoroutineKeys.CONTEXT_KEY));
        assertSame(EmptyContext.INSTANCE, d.minusKey(CoroutineDispatcher.KEY));
        assertSame(d, d.minusKey(CoroutineKeys.EXCEPTION_HANDLER_KEY));
        // Unconfined never asks for dispatch, while an ordinary dispatcher always does.
        assertTrue(d.isDispatchNeeded(d));
        assertFalse(new Unconfined().isDispatchNeeded(d));
        assertEquals("QueueDispatcher@" + Integer.toHexString(System.identityHashCode(d)), d.toString());

        // Three dispatches through a limit of 2 put only two tasks on d. Running the first of them
        // runs 0, 1 and 2 in order, so a worker keeps taking queued tasks until none are left.
        CoroutineDispatcher limited = d.limitedParallelism(2);
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int n = i;
            limited.dispatch(d, () -> ran.add(n));
        }
        assertEquals(2, d.tasks.size());
        d.tasks.remove(0).run();
        assertEquals(Arrays.asList(0, 1, 2), ran);
        assertThrows(IllegalArgumentException.class, () -> d.limitedParallelism(0));
    }

    @Test
    public void handleCoroutineException() {
        Thread t = Thread.currentThread();
        var old = t.getUncaughtExceptionHandler();
        List<Throwable> fallback = new ArrayList<>();
        // The thread's uncaught-exception handler is swapped for a recorder and restored in
        // finally, so exceptions that no coroutine handler takes end up in fallback.
        t.setUncaughtExceptionHandler((th, x) -> fallback.add(x));
        try {
            List<Throwable> handled = new ArrayList<>();
            GlanceUtils.handleCoroutineException(new CoroutineExceptionHandler() { public void handleException(Throwable x) { handled.add(x); } }, e);
            assertEquals(Arrays.asList(e), handled);
            // A handler that throws makes the failure reach the thread as a plain RuntimeException
            // carrying e as suppressed, not as the IllegalStateException itself.
            GlanceUtils.handleCoroutineException(new CoroutineExceptionHandler() { public void handleException(Throwable x) { throw new IllegalStateException(); } }, e);
            assertSame(RuntimeException.class, fallback.get(0).getClass());
            assertArrayEquals(new Throwable[] {e}, fallback.get(0).getSuppressed());
            // With no handler in the context, e goes straight to the thread's handler.
            GlanceUtils.handleCoroutineException(EmptyContext.INSTANCE, e);
            assertSame(e, fallback.get(1));
        } finally {
            t.setUncaughtExceptionHandler(old);
        }
    }
}
