/*
 * Checks the channel helpers in GlanceUtils against channels built directly. createChannel must
 * accept and drop elements exactly as BufferedChannel does for every capacity and overflow policy.
 * consumeChannel, awaitClose, ChannelCloser and the segment factory each run inside runBlocking on
 * an empty context. The helpers share one pattern: elements are offered with trySend, the channel
 * is closed, and what is left is collected through consumeChannel, so a channel's behaviour is
 * captured as the trySend results followed by the drained elements.
 */
package unnamed;

import static kotlinx.coroutines.channels.BufferOverflow.*;
import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.*;
import kotlinx.coroutines.*;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowCollector;
import org.junit.Test;

public class ChannelsTest {
    static final EmptyCoroutineContext NONE = EmptyCoroutineContext.INSTANCE;

    /**
     * Integer.MAX_VALUE is the capacity kotlinx treats as unlimited, so tests can queue elements
     * with trySend before any consumer runs.
     */
    static BufferedChannel unlimited() {
        return GlanceUtils.createChannel(Integer.MAX_VALUE, SUSPEND);
    }

    /**
     * Runs consumeChannel to its end on the calling thread; an exception from the collector leaves
     * runBlocking and reaches the caller as the same instance, which the failure test relies on.
     */
    static Object consume(BufferedChannel ch, FlowCollector<Object> col, boolean cancel) throws Exception {
        return BuildersKt.runBlocking(NONE, (s, c) -> GlanceUtils.consumeChannel(col, new ProducerElement(ch), cancel, c));
    }

    /**
     * The close comes first because consumeChannel ends only once the closed channel is empty.
     */
    static List<Object> drain(BufferedChannel ch) throws Exception {
        List<Object> got = new ArrayList<>();
        ch.close(null);
        consume(ch, (v, k) -> got.add(v), false);
        return got;
    }

    /**
     * Starts f in a child of s; under runBlocking's single-thread loop it runs only when the
     * calling coroutine suspends, so a test can close a channel after consumeChannel has begun
     * waiting on it.
     */
    static void later(CoroutineScope s, Function0<Object> f) {
        BuildersKt.launch(s, NONE, CoroutineStart.DEFAULT, (x, k) -> f.invoke());
    }

    /**
     * Seventy offers exceed both capacity 3 and the 64-element default buffer kotlinx uses for
     * capacity -2, so every policy must refuse or drop something. With capacity 3, SUSPEND gives
     * three true results then false ones and drains 0, 1, 2, while DROP_OLDEST accepts all seventy
     * and drains 67, 68, 69.
     */
    static String fill(BufferedChannel ch) throws Exception {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < 70; i++) r.add(ch.trySend(i));
        r.addAll(drain(ch));
        return r.toString();
    }

    @Test
    public void createChannelBuffersAndDropsAsKotlinxChannel() throws Exception {
        // -2, -1, 0 and Integer.MAX_VALUE are kotlinx's BUFFERED, CONFLATED, RENDEZVOUS and
        // UNLIMITED capacities; 3 is an ordinary fixed buffer.
        for (int cap : new int[] {-2, -1, 0, Integer.MAX_VALUE, 3}) {
            for (BufferOverflow ov : BufferOverflow.values()) {
                // kotlinx rejects CONFLATED with any policy other than SUSPEND, and createChannel
                // must throw the same exception.
                if (cap == -1 && ov != SUSPEND) {
                    assertThrows(IllegalArgumentException.class, () -> GlanceUtils.createChannel(cap, ov));
                } else {
                    // BufferedChannel(cap, ov) is kotlinx's Channel(cap, ov)
                    assertEquals(cap + " " + ov, fill(new BufferedChannel(cap, ov)), fill(GlanceUtils.createChannel(cap, ov)));
                }
            }
        }
    }

    @Test
    public void consumeChannelEmitsEachElementOnceInOrder() throws Exception {
        for (boolean cancel : new boolean[] {false, true}) {
            BufferedChannel ch = unlimited();
            List<Object> got = new ArrayList<>();
            for (int i = 0; i < 3; i++) ch.trySend(i);
            BuildersKt.runBlocking(NONE, (s, c) -> {
                // The close runs only after consumeChannel has taken the three buffered elements
                // and suspended, and it is what ends the consumption.
                later(s, () -> ch.close(null));
                return GlanceUtils.consumeChannel((v, k) -> got.add(v), new ProducerElement(ch), cancel, c);
            });
            assertEquals(Arrays.asList(0, 1, 2), got);
            // With cancel true the channel must end up cancelled though it was only closed; with
            // false it must not.
            assertEquals(cancel, ch.channel.toString().startsWith("cancelled"));
        }
    }

    @Test
    public void consumeChannelFailures() throws Exception {
        RuntimeException boom = new RuntimeException();
        CancellationException stop = new CancellationException();
        for (RuntimeException e : new RuntimeException[] {boom, stop}) {
            BufferedChannel ch = unlimited();
            ch.trySend(1);
            Throwable[] cause = {null};
            ch.invokeOnClose(t -> { cause[0] = t; return Unit.INSTANCE; });
            assertSame(e, assertThrows(RuntimeException.class, () -> consume(ch, (v, k) -> { throw e; }, true)));
            // The close handler sees a CancellationException: stop itself, or a new one whose
            // cause is boom.
            assertSame(e, e == stop ? cause[0] : cause[0].getCause());
            assertTrue(cause[0] instanceof CancellationException);
        }
        // With ThrowingCollector the failure must still surface but leave the channel open, as the
        // later successful trySend shows.
        BufferedChannel ch = unlimited();
        assertSame(boom, assertThrows(RuntimeException.class, () -> consume(ch, new ThrowingCollector(boom), true)));
        assertTrue(ch.trySend(1));
    }

    @Test
    public void awaitCloseSuspendsUntilClosedThenRunsBlock() throws Exception {
        List<String> log = new ArrayList<>();
        Function0<Unit> block = () -> { log.add("block"); return Unit.INSTANCE; };
        ProducerElement g = new ProducerElement(unlimited());
        // Without g in the context, awaitClose must throw.
        assertThrows(IllegalStateException.class,
                () -> BuildersKt.runBlocking(NONE, (s, c) -> GlanceUtils.awaitClose(g, block, c)));
        BuildersKt.runBlocking(g, (s, c) -> {
            later(s, () -> log.add("close") && g.channel.close(null));
            return GlanceUtils.awaitClose(g, block, c);
        });
        assertEquals(Arrays.asList("close", "block"), log);
        ProducerElement g2 = new ProducerElement(unlimited());
        // When withTimeout cancels the wait, block still runs, which brings the log to three
        // entries.
        assertThrows(TimeoutCancellationException.class, () -> BuildersKt.runBlocking(g2,
                (s, c) -> TimeoutKt.withTimeout(50, (x, k) -> GlanceUtils.awaitClose(g2, block, k), c)));
        assertEquals(3, log.size());
    }

    @Test
    public void channelCloserSendsCauseAndClosesOnlyCreatedProducer() throws Exception {
        int[] made = {0}, closed = {0};
        ChannelState st = new ChannelState(unlimited(), () -> { made[0]++; return (CloseableResource) () -> closed[0]++; });
        ChannelCloser closer = new ChannelCloser(st);
        RuntimeException boom = new RuntimeException();
        // Before the producer exists, invoke neither creates nor closes one.
        closer.invoke(boom);
        assertEquals(0, made[0] + closed[0]);
        st.producer.create();
        closer.invoke(null);
        assertEquals(1, closed[0]);
        List<Object> sent = drain(st.sink);
        // Only the first call put anything into the sink: a ClosedCause holding boom.
        assertEquals(1, sent.size());
        assertSame(boom, ((ClosedCause) sent.get(0)).cause);
    }

    @Test
    public void createSegmentFollowsPrevSharingCells() {
        ChannelSegment prev = new ChannelSegment(0, null, new AtomicReferenceArray<>(2), 0);
        ChannelSegment s = (ChannelSegment) ChannelSegmentCreator.CREATE_SEGMENT.invoke(1L, prev);
        assertEquals(1, s.id);
        assertSame(prev, s.prev);
        // The new segment shares prev's cells array instead of getting its own; a prev with null
        // cells makes the factory throw NullPointerException.
        assertSame(prev.cells, s.cells);
        assertThrows(NullPointerException.class, () -> ChannelSegmentCreator.CREATE_SEGMENT.invoke(1L, new ChannelSegment(-1, null, null, 0)));
    }
}
