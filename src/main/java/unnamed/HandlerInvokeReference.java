/*
 * Lets one CompletionHandler be called as a Kotlin Function1 of its cause.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A reference to CompletionHandler.invoke bound to one handler.
 */
public final class HandlerInvokeReference extends FunctionReferenceBase implements Function1 {
    public final CompletionHandler receiver;

    public HandlerInvokeReference(int arity, CompletionHandler receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, owner, name, signature, flags);
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object cause) {
        receiver.invoke((Throwable) cause);
        // The handler returns nothing, so the function's result is UnitResult.INSTANCE.
        return UnitResult.INSTANCE;
    }
}
