/*
 * Two distinct objects that BufferedChannelIterator compares by identity to mark the state of its
 * receiveResult slot.
 */
package unnamed;

public final class ChannelSentinels {
    // An iterator's slot holds no element yet.
    public static final Object NO_RECEIVE_RESULT = new Object();
    // An iterator found the channel closed.
    public static final Object CHANNEL_CLOSED = new Object();

    private ChannelSentinels() {}
}
