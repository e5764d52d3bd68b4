/*
 * Two fallback helpers: one hands an unhandled exception to the current thread's handler, and the
 * other rejects a Kotlin function of the wrong arity with the same exception a bad cast would
 * give.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;

public final class CoroutineRuntime {
    private CoroutineRuntime() {}

    // The last resort for an exception no handler took: the current thread's uncaught-exception
    // handler.
    public static void handleUncaughtException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    // Refuses a Kotlin function whose arity is not the expected one.
    public static void checkArity(int arity, Object block) {
        if (block instanceof FunctionBase && ((FunctionBase) block).getArity() != arity) {
            // Example: a FunctionBase of arity 1 checked against 2 throws "... cannot be cast to
            // kotlin.jvm.functions.Function2". Blocks that aren't FunctionBase pass unchecked.
            throw new ClassCastException(block.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function" + arity);
        }
    }
}
