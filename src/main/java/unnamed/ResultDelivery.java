package unnamed;

public final class ResultDelivery implements Runnable {
    public final Tracker owner;

    public final boolean success;

    public ResultDelivery(Tracker owner, boolean success) {
        this.owner = owner;
        this.success = success;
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
                if (slot.ref.get() == pending) {
                    Delivery delivery = slot.entry;
                    delivery.listener.deliver(delivery.target, delivery.converter.convert(value));
                }
            }
        }
    }
}
