package unnamed;

import java.util.Objects;

public final class ChannelSegmentCreator extends FunctionReferenceBase implements Block {
    /**
     * Shared two-argument reference to ChannelSentinels.createSegment.
     */
    public static final ChannelSegmentCreator CREATE_SEGMENT = new ChannelSegmentCreator(2, ChannelSentinels.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public ChannelSegmentCreator(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the new segment's id and the second its predecessor. The
        // predecessor's cells are shared; requireNonNull throws if they are null.
        long longValue = ((Number) obj).longValue();
        ChannelSegment channelSegment = (ChannelSegment) obj2;
        ChannelSegment channelSegment2 = ChannelSentinels.EMPTY;
        return new ChannelSegment(longValue, channelSegment, Objects.requireNonNull(channelSegment.cells), 0);
    }
}
