package unnamed;

import kotlin.jvm.functions.Function1;

// One of several small functions, selected by kind.
public final class ArgumentWrapper implements Function1 {
    public final int kind;
    public final Object target;

    public ArgumentWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always builds kind 1, so the callback is completed rather than formatted or forwarded.
     */
    public ArgumentWrapper(CompletionCallback callback, ConstructorMarker marker) {
        this(1, callback);
    }

    @Override
    public final Object invoke(Object arg) {
        // Kind 0 prints the collection itself as "(this Collection)" so toString does not recurse
        // into itself. Kind 1 completes with null whatever throwable arrives. Any other kind
        // forwards the resolved value wrapped in ResolvedValue.
        switch (kind) {
            case 0:
                return arg == target ? "(this Collection)" : String.valueOf(arg);
            case 1:
                ((CompletionCallback) target).complete(null);
                return UnitResult.INSTANCE;
            default:
                Resolved resolved = (Resolved) arg;
                ((Function1) target).invoke(new ResolvedValue(resolved.value));
                return UnitResult.INSTANCE;
        }
    }
}
