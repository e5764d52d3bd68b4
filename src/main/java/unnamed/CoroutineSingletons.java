/*
 * One enum constant gives a marker that compares by identity and can't be duplicated.
 */
package unnamed;

public enum CoroutineSingletons {
    // Returned instead of a value by a call that suspended.
    COROUTINE_SUSPENDED
}
