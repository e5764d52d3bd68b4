package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry-set view over a map. Mode 0 reads a SparseArrayMap and mode 1 a MapStore; only mode 1
 * overrides add, clear, contains and remove.
 */
public class MapEntrySet extends AbstractSet {

    public final Map map;

    public final int mode;

    public MapEntrySet(int mode, Map map) {
        super();
        this.mode = mode;
        this.map = map;
    }

    @Override
    public boolean add(Object obj) {
        switch (mode) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // An entry whose key already maps to an equal value is not added again. Otherwise
                // put replaces any value held for that key.
                if (contains(entry)) {
                    return false;
                }
                ((MapStore) map).put((Comparable) entry.getKey(), entry.getValue());
                return true;
            default:
                return super.add(obj);
        }

    }

    @Override
    public void clear() {
        switch (mode) {
            case 1:
                ((MapStore) map).clear();
                return;
            default:
                super.clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (mode) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                Object stored = ((MapStore) map).get(entry.getKey());
                Object value = entry.getValue();
                // Matches by identity or equals, null-safe on the stored value.
                return stored == value || (stored != null && stored.equals(value));
            default:
                return super.contains(obj);
        }
    }

    @Override
    public Iterator iterator() {
        switch (mode) {
            case 0:
                return new SparseEntryIterator((SparseArrayMap) map);
            default:
                return new MapIterator((MapStore) map);
        }

    }

    @Override
    public boolean remove(Object obj) {
        switch (mode) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                // Removes only when the key maps to an equal value, so an entry with a stale value
                // leaves the current mapping in place.
                if (!contains(entry)) {
                    return false;
                }
                ((MapStore) map).remove(entry.getKey());
                return true;
            default:
                return super.remove(obj);
        }
    }

    @Override
    public final int size() {
        switch (mode) {
            case 0:
                // Mode 0 takes its size from the sparse map's count field.
                return ((SparseArrayMap) map).count;
            default:
                return ((MapStore) map).size();
        }
    }
}
