package unnamed;

import java.io.Closeable;

/**
 * Dispatcher that can also be closed, including by try-with-resources.
 */
public abstract class CloseableDispatcher extends CoroutineDispatcher implements Closeable, AutoCloseable {
}
