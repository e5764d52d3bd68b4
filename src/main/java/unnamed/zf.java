package unnamed;

/**
 * A suspending block with a receiver.
 */
public interface zf {
    Object e(Object receiver, Continuation continuation);
}
