/*
 * A resource released through a single close call that returns nothing.
 */
package unnamed;

public interface CloseableResource {
    void close();
}
