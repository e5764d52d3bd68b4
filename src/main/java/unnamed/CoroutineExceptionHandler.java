/*
 * Every subclass registers under EXCEPTION_HANDLER_KEY, so a context lookup with that key finds it
 * through AbstractContextElement.get.
 */
package unnamed;

/**
 * The context element that handles a coroutine's uncaught exception.
 */
public abstract class CoroutineExceptionHandler extends AbstractContextElement {
    public CoroutineExceptionHandler() {
        super(CoroutineKeys.EXCEPTION_HANDLER_KEY);
    }

    public abstract void handleException(Throwable exception);
}
