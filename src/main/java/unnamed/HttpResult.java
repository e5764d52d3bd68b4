/*
 * A generic pair of key and value; each is set once in the constructor and never changed.
 */
package unnamed;

/**
 * An immutable pair: a status and a body, or a map key and its value.
 */
public final class HttpResult<K, V> {
    public final K key;
    public final V value;

    public HttpResult(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
