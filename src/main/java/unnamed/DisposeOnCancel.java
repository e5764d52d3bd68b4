/*
 * Serves as a cancellation handler for CancellableContinuationImpl. Invoking it disposes the
 * wrapped handle and returns Unit, whatever the cause.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class DisposeOnCancel implements Function1 {
    public final DisposableHandle handle;

    public DisposeOnCancel(DisposableHandle handle) {
        this.handle = handle;
    }

    @Override
    public Object invoke(Object cause) {
        handle.dispose();
        return UnitResult.INSTANCE;
    }
}
