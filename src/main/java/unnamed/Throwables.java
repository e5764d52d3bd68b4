/*
 * Static helpers: checkParallelism rejects zero and negative levels, and hexAddress renders an
 * object's identity hash code in hex.
 */
package unnamed;

public final class Throwables {
    private Throwables() {}

    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    public static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
