/*
 * Keeps every level of nesting pointed at one base key. Built from another ElementKey, it copies
 * that key's topKey, so a key over a key over K still has topKey K.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A key for a subtype of element: it matches its base's top key, and its factory narrows the
 * element found there to the subtype (or null).
 */
public final class ElementKey implements ContextKey {
    public final ContextKey topKey;
    public final Function1 factory;

    public ElementKey(ContextKey base, Function1 factory) {
        this.topKey = base instanceof ElementKey ? ((ElementKey) base).topKey : base;
        this.factory = factory;
    }
}
