package unnamed;

import java.util.Objects;

public final class ChannelSegmentCreator extends FunctionReferenceBase implements Block {
    /**
     * Shared two-argument reference to ChannelSentinels.createSegment.
     */
    public static final ChannelSegmentCreator CREATE_SEGMENT = new ChannelSegmentCreator(2, ChannelSentinels.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public ChannelSegmentCreator(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object id, Object prev) {
        // The first argument is the new segment's id and the second its predecessor. The
        // predecessor's cells are shared; requireNonNull throws if they are null.
        ChannelSegment previous = (ChannelSegment) prev;
        return new ChannelSegment(((Number) id).longValue(), previous, Objects.requireNonNull(previous.cells), 0);
    }
}
