package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A handler that runs on cancelling, calling a function with the cause.
 */
public final class qh extends yh {
    public final Function1 function;

    public qh(Function1 function) {
        this.function = function;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public void invoke(Throwable cause) {
        function.invoke(cause);
    }
}
