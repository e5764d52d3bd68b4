/*
 * Links a request to its Slot, with an atomic cancelled flag that starts false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A request waiting for its result in a slot.
 */
public final class Pending {
    public final Slot slot;
    public final AtomicBoolean cancelled = new AtomicBoolean();

    public Pending(Slot slot) {
        this.slot = slot;
    }
}
