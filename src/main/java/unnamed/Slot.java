/*
 * Pairs a Delivery with an atomic reference to the current Pending request, which starts null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the slot's current request and where its result goes.
 */
public final class Slot {
    public final AtomicReference<Pending> ref = new AtomicReference<>();
    public final Delivery entry;

    public Slot(Delivery entry) {
        this.entry = entry;
    }
}
