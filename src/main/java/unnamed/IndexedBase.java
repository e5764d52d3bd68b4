/*
 * Holds one int, base, fixed at construction; the class can be extended.
 */
package unnamed;

public class IndexedBase {
    public final int base;

    public IndexedBase(int base) {
        this.base = base;
    }
}
