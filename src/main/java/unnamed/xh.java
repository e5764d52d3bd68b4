package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A reference to yh.invoke bound to one handler.
 */
public final class xh extends FunctionReferenceBase implements Function1 {
    public final yh receiver;

    public xh(int arity, yh receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, owner, name, signature, flags);
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object cause) {
        receiver.invoke((Throwable) cause);
        return UnitResult.INSTANCE;
    }
}
