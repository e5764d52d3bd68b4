/*
 * A CompletionHandler that forwards the cause to a Kotlin function and answers true from
 * onCancelling, where InvokeOnCompletion keeps the inherited answer.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A handler that runs on cancelling, calling a function with the cause.
 */
public final class InvokeOnCancelling extends CompletionHandler {
    public final Function1 function;

    public InvokeOnCancelling(Function1 function) {
        this.function = function;
    }

    @Override
    public boolean onCancelling() {
        return true;
    }

    @Override
    public void invoke(Throwable cause) {
        function.invoke(cause);
    }
}
