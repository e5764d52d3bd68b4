package unnamed;

public enum k6 {
    // Returned instead of a value by a call that suspended.
    COROUTINE_SUSPENDED
}
