/*
 * Computes a HashMap capacity: 12 gives 17 (12 / 0.75 + 1), 2 gives 3, and from 2^30 up the result
 * is Integer.MAX_VALUE.
 */
package unnamed;

public final class Coroutines {
    private Coroutines() {}

    // The HashMap capacity that holds n entries under the default load factor without a rehash.
    public static int mapCapacity(int n) {
        if (n < 3) {
            return n + 1;
        }
        return n < (1 << 30) ? (int) (n / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
