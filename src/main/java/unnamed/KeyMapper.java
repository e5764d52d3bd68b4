/*
 * A Kotlin Function1 that keeps only CoroutineDispatcher elements and maps every other element,
 * null included, to null.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class KeyMapper implements Function1 {
    public final int kind;

    public KeyMapper(int kind) {
        this.kind = kind;
    }

    // Kind 0: the element if it is a CoroutineDispatcher, else null.
    @Override
    public Object invoke(Object element) {
        return element instanceof CoroutineDispatcher ? element : null;
    }
}
