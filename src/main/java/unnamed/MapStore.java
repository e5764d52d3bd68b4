/*
 * A TreeMap whose entrySet answers with a MapEntrySet, while MapIterator walks TreeMap's own
 * ordered entries.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * A map sorted by its Comparable keys, whose entry set is a MapEntrySet in mode 1.
 */
public class MapStore extends TreeMap<Comparable, Object> {
    @Override
    public Set entrySet() {
        return new MapEntrySet(1, this);
    }

    // The entries in key order.
    Iterator entryIterator() {
        // super skips the override above.
        return super.entrySet().iterator();
    }
}
