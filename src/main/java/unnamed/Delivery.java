/*
 * Holds a listener, a target and a converter in final fields. The nested interfaces define the two
 * steps: converting a value, then handing it with the target to the listener.
 */
package unnamed;

/**
 * Where a result goes: converted, then handed to the listener with its target.
 */
public final class Delivery {
    public final Listener listener;
    public final Object target;
    public final Converter converter;

    public Delivery(Listener listener, Object target, Converter converter) {
        this.listener = listener;
        this.target = target;
        this.converter = converter;
    }

    public interface Listener {
        void deliver(Object target, Object value);
    }

    public interface Converter {
        Object convert(Object value);
    }
}
