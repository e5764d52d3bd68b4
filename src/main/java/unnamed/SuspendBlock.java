/*
 * Called with a receiver and the continuation that receives its result.
 */
package unnamed;

/**
 * A suspending block with a receiver.
 */
public interface SuspendBlock {
    Object invoke(Object receiver, Continuation continuation);
}
