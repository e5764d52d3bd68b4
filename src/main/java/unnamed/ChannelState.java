/*
 * Pairs a sink channel with a Producer that builds its value on the first create. create is
 * synchronized and checks for UNINITIALIZED, so concurrent first calls share one value, and the
 * volatile field can be read without the lock.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A channel's sink and its producer, which is made only when first asked for.
 */
public final class ChannelState {
    public final BufferedChannel sink;
    public final Producer producer;

    public ChannelState(BufferedChannel sink, Function0 factory) {
        this.sink = sink;
        this.producer = new Producer(factory);
    }

    public static final class Producer {
        private final Function0 factory;
        public volatile Object value = CoroutineKeys.UNINITIALIZED;

        Producer(Function0 factory) {
            this.factory = factory;
        }

        public synchronized Object create() {
            if (value == CoroutineKeys.UNINITIALIZED) {
                // A factory that throws leaves value UNINITIALIZED, so the next create tries
                // again.
                value = factory.invoke();
            }
            return value;
        }
    }
}
