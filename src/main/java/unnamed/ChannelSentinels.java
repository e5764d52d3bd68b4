package unnamed;

public final class ChannelSentinels {
    // The head segment: it has no cells.
    public static final ChannelSegment EMPTY = new ChannelSegment(-1, null, null, 0);

    private ChannelSentinels() {}
}
