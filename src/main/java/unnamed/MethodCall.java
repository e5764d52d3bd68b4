/*
 * Pairs a method name with arguments of any type; argument looks up named values only when the
 * arguments are a Map.
 */
package unnamed;

import java.util.Map;

/**
 * A method name with its arguments, as the Dart side sent them.
 */
public final class MethodCall {
    public final Object method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    // The named argument, or null when the arguments are not a map or lack the key.
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
