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
        for (Object element : this) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(format.invoke(element));
        }
        return builder.append(']').toString();
    }
}
