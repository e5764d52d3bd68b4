package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultDelivery implements Runnable {
    public final Tracker owner;

    public final boolean success;

    public ResultDelivery(Tracker tracker, boolean z) {
        this.owner = tracker;
        this.success = z;
    }

    @Override
    public final void run() {
        Pending pending = this.owner.current;
        if (pending != null) {
            // The result is boxed for the converter.
            Boolean value = this.success;
            Slot slot = pending.slot;
            // Delivers only if this pending request is not cancelled and is still the slot's
            // current one. A superseded or cancelled request drops its result.
            if (!pending.cancelled.get()) {
                if (((AtomicReference) slot.ref).get() == pending) {
                    Delivery delivery = (Delivery) slot.entry;
                    delivery.listener.deliver(delivery.target, delivery.converter.convert(value));
                }
            }
        }
    }
}
