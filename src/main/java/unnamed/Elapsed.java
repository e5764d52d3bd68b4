package unnamed;

/**
 * Holds a duration in milliseconds; no range is checked.
 */
public final class Elapsed {
    public final long millis;

    public Elapsed(long millis) {
        this.millis = millis;
    }
}
