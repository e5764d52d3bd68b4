package unnamed;

/**
 * The context element that handles a coroutine's uncaught exception.
 */
public abstract class x0 extends AbstractContextElement {
    public x0() {
        super(y0.i);
    }

    public abstract void a(Throwable exception);
}
