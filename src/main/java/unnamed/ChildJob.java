package unnamed;

/**
 * Disposable child link; cancel takes a cause, getParent returns its EventSource.
 */
public interface ChildJob extends DisposableHandle {
    boolean cancel(Throwable cause);

    EventSource getParent();
}
