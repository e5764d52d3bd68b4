package unnamed;

/**
 * Marks the key under which a context element is found.
 */
public interface ContextKey {}
