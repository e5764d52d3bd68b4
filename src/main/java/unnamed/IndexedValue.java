package unnamed;

public final class IndexedValue extends IndexedBase {
    public final int index;
    public final Object value;

    /**
     * i2 goes to IndexedBase; the value and index are kept here.
     */
    public IndexedValue(Object obj, int i, int i2) {
        super(i2);
        this.value = obj;
        this.index = i;
    }
}
