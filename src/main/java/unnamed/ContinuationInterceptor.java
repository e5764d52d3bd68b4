package unnamed;

/**
 * A context element that continuations are resumed through; see CoroutineUtils.intercept.
 */
public interface ContinuationInterceptor extends CoroutineContext {}
