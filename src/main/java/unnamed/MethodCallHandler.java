/*
 * One method, given the call and the reply object to answer through.
 */
package unnamed;

/**
 * Answers the calls that arrive on one method channel.
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
