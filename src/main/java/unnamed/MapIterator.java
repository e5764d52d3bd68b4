/*
 * Delegates all three methods to the TreeMap iterator from MapStore.entryIterator, so entries come
 * in key order and remove deletes from the map.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterates a MapStore's entries in key order.
 */
public final class MapIterator implements Iterator {
    private final Iterator entries;

    public MapIterator(MapStore map) {
        this.entries = map.entryIterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return entries.next();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
