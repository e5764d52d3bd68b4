/*
 * Builds toString as "[a, b]" by iterating this collection; an empty collection gives "[]".
 */
package unnamed;

import java.util.AbstractCollection;

/**
 * A collection that prints its elements through ArgumentWrapper kind 0, so that it can hold
 * itself.
 */
public abstract class CollectionBase extends AbstractCollection {
    @Override
    public String toString() {
        ArgumentWrapper format = new ArgumentWrapper(0, this);
        StringBuilder builder = new StringBuilder("[");
        // Empty before the first element and ", " after it, so no separator leads or trails.
        String separator = "";
        for (Object element : this) {
            builder.append(separator).append(format.invoke(element));
            separator = ", ";
        }
        return builder.append(']').toString();
    }
}
