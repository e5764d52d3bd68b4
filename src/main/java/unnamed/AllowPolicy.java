package unnamed;

/**
 * Each constant carries an int value 0 to 2, in declaration order.
 */
public enum AllowPolicy {
    ALWAYS_ALLOW(0),
    COMPATIBILITY_MODE(1),
    NEVER_ALLOW(2);

    public static final PolicyConfig DEFAULT_CONFIG = new PolicyConfig(9);
    public final int value;

    private AllowPolicy(int value) {
        this.value = value;
    }
}
