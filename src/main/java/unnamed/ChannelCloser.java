package unnamed;

import kotlin.jvm.functions.Function1;

public final class ChannelCloser extends AdaptedFunction implements Function1 {
    public final ChannelState channel;

    public ChannelCloser(ChannelState channelState) {
        super(1);
        this.channel = channelState;
    }

    @Override
    public final Object invoke(Object cause) {
        // A null cause is a normal close, so only failures reach the sink.
        if (cause != null) {
            channel.sink.trySend(new ClosedCause((Throwable) cause));
        }
        // The producer is closed only if it was already created, so closing never creates it.
        if (channel.producer.value != CoroutineKeys.UNINITIALIZED) {
            ((CloseableResource) channel.producer.create()).close();
        }
        return UnitResult.INSTANCE;
    }
}
