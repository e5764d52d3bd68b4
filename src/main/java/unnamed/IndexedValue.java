package unnamed;

public final class IndexedValue extends IndexedBase {
    public final int index;
    public final Object value;

    /**
     * base goes to IndexedBase; the value and index are kept here.
     */
    public IndexedValue(Object value, int index, int base) {
        super(base);
        this.value = value;
        this.index = index;
    }
}
