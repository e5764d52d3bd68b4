/*
 * A CompletionHandler that passes the cause straight to its Function1; unlike InvokeOnCancelling
 * it leaves onCancelling as CompletionHandler defines it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A handler that runs on completion, calling a function with the cause.
 */
public final class InvokeOnCompletion extends CompletionHandler {
    public final int kind;
    public final Function1 function;

    public InvokeOnCompletion(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void invoke(Throwable cause) {
        function.invoke(cause);
    }
}
