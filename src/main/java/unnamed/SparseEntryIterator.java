/*
 * Walks the map's arrays by position from 0 up to count and returns each pair as an immutable
 * entry; remove is not overridden.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a SparseArrayMap's entries in key order.
 */
public final class SparseEntryIterator implements Iterator {
    private final SparseArrayMap map;
    private int index;

    public SparseEntryIterator(SparseArrayMap map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index < map.count;
    }

    @Override
    public Object next() {
        // Past the end it throws NoSuchElementException instead of reading slots beyond count.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = index++;
        return new AbstractMap.SimpleImmutableEntry<>(map.keys[i], map.values[i]);
    }
}
