/*
 * Answers with a value, with an error code, message and details, or with notImplemented.
 */
package unnamed;

/**
 * The reply to one method call: exactly one of these is called.
 */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
