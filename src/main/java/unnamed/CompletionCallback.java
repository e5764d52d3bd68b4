/*
 * A single completion call; EventSource returns false once it is already complete.
 */
package unnamed;

public interface CompletionCallback {
    boolean complete(Object value);
}
