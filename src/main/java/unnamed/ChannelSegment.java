/*
 * Holds a fixed array of atomically updated cells, with an id and a link back to the previous
 * segment. Every field is final and set once, so only the cells' contents change afterwards.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * One segment of a channel's cells, linked to the segment before it.
 */
public final class ChannelSegment {
    public final long id;
    public final ChannelSegment prev;
    public final AtomicReferenceArray cells;
    public final int pointers;

    public ChannelSegment(long id, ChannelSegment prev, AtomicReferenceArray cells, int pointers) {
        this.id = id;
        this.prev = prev;
        this.cells = cells;
        this.pointers = pointers;
    }
}
