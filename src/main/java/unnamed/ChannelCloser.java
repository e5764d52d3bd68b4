package unnamed;

import kotlin.jvm.functions.Function1;

public final class ChannelCloser extends AdaptedFunction implements Function1 {
    public final ChannelState channel;

    public ChannelCloser(ChannelState channelState) {
        super(1);
        this.channel = channelState;
    }

    @Override
    public final Object invoke(Object th) {
        Throwable th2 = (Throwable) th;
        ChannelState channelState = this.channel;
        // A null cause is a normal close, so only failures reach the sink.
        if (th2 != null) {
            channelState.sink.trySend(new ClosedCause(th2));
        }
        // The producer is closed only if it was already created, so closing never creates it.
        if (channelState.producer.value != CoroutineKeys.UNINITIALIZED) {
            ((CloseableResource) channelState.producer.create()).close();
        }
        return UnitResult.INSTANCE;
    }
}
