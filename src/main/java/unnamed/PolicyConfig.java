/*
 * Holds one int value, fixed when the object is built.
 */
package unnamed;

public final class PolicyConfig {
    public final int value;

    public PolicyConfig(int value) {
        this.value = value;
    }
}
