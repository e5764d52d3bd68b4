/*
 * Keys and values sit in parallel arrays, sorted by key over the first count slots. get and put
 * binary-search the keys, and entrySet hands out a MapEntrySet in mode 0.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Set;

/**
 * A map of int keys, kept sorted in an array and found by binary search.
 */
public class SparseArrayMap extends AbstractMap<Integer, Object> {
    int[] keys = new int[4];
    Object[] values = new Object[4];
    public int count;

    @Override
    public Object get(Object key) {
        int index = key instanceof Integer ? GlanceUtils.binarySearchInts(keys, count, (Integer) key) : -1;
        return index >= 0 ? values[index] : null;
    }

    @Override
    public Object put(Integer key, Object value) {
        int index = GlanceUtils.binarySearchInts(keys, count, key);
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        // A miss comes back as -(insertion point + 1). With keys 2, 5, 9, putting 7 gives -3, so
        // index 2; then 9 shifts right and 7 goes in its place.
        index = -(index + 1);
        // Both arrays double together when full: 4 slots, then 8.
        if (count == keys.length) {
            keys = Arrays.copyOf(keys, count * 2);
            values = Arrays.copyOf(values, count * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, count - index);
        System.arraycopy(values, index, values, index + 1, count - index);
        keys[index] = key;
        values[index] = value;
        count++;
        return null;
    }

    @Override
    public Set entrySet() {
        return new MapEntrySet(0, this);
    }
}
