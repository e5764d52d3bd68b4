/*
 * Lets a suspending call finish either at once or later, settled by one compare-and-set on
 * decision. If resume wins, getResult returns the stored value or throws a ResumeFailure's
 * exception. If getResult wins, it returns COROUTINE_SUSPENDED and the later resume goes to the
 * delegate. The resumed flag makes only the first resume or cancel count.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

/**
 * Suspends its caller until resumed. A resume that comes before getResult is returned from
 * getResult; one that comes after resumes the delegate.
 */
public class CancellableContinuationImpl implements Continuation {
    private static final int UNDECIDED = 0;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;

    public final Continuation delegate;
    private final AtomicInteger decision = new AtomicInteger(UNDECIDED);
    /**
     * Kept apart from decision, which stays SUSPENDED after getResult and so could not stop a
     * second resume.
     */
    private final AtomicBoolean resumed = new AtomicBoolean();
    private volatile Object result;
    private volatile boolean cancellable;
    private volatile Function1 onCancellation;

    public CancellableContinuationImpl(Continuation delegate) {
        this.delegate = delegate;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    /**
     * Until this runs, cancel returns false and leaves the continuation untouched.
     */
    public final void initCancellability() {
        cancellable = true;
    }

    public final void invokeOnCancellation(Function1 handler) {
        onCancellation = handler;
    }

    // Resumes with a CancellationException and runs the cancellation handler; false when the
    // continuation can't be cancelled or was resumed already.
    public final boolean cancel(Throwable cause) {
        CancellationException failure = new CancellationException("Continuation was cancelled");
        failure.initCause(cause);
        // A cancel that loses to an earlier resume returns false and skips the handler.
        if (!cancellable || !resume(new ResumeFailure(failure))) {
            return false;
        }
        Function1 handler = onCancellation;
        if (handler != null) {
            handler.invoke(cause);
        }
        return true;
    }

    @Override
    public final void resumeWith(Object value) {
        resume(value);
    }

    private boolean resume(Object value) {
        if (!resumed.compareAndSet(false, true)) {
            return false;
        }
        // Written before the decision swap, so a getResult that finds RESUMED reads this value.
        result = value;
        if (!decision.compareAndSet(UNDECIDED, RESUMED)) {
            // getResult already reported a suspension, so the value goes to the delegate. A resume
            // that comes before getResult stops here, and getResult reads the value later.
            delegate.resumeWith(value);
        }
        return true;
    }

    public final Object getResult() {
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
        Object value = result;
        if (value instanceof ResumeFailure) {
            // Rethrows the exception as it is, checked or not, without wrapping it.
            throw CoroutineUtils.<RuntimeException>sneakyThrow(((ResumeFailure) value).exception);
        }
        return value;
    }
}
