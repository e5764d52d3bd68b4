/*
 * Checks small helpers of GlanceUtils and two map classes under Robolectric, which supplies the
 * Android views, contexts and a MediaExtractor fed by ShadowMediaExtractor. Each test builds its
 * input by hand and compares exact output. The cases pin down edge behaviour: not-found search
 * results, range errors, escaping of bytes, missing or malformed media metadata, and stale or
 * cancelled result deliveries.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.View;
import android.widget.FrameLayout;
import com.google.protobuf.ByteString;
import java.util.AbstractMap.SimpleEntry;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void sortedSearchAndRangeCheck() {
        int[] ints = {1, 3, 5, 7};
        // Only the first three elements, 1, 3 and 5, are searched, and a missing key gives
        // -(insertion point) - 1. So 4 gives -(2) - 1 = -3, and 7, past the searched part, gives
        // -(3) - 1 = -4.
        assertEquals(1, GlanceUtils.binarySearchInts(ints, 3, 3));
        assertEquals(-3, GlanceUtils.binarySearchInts(ints, 3, 4));
        assertEquals(-4, GlanceUtils.binarySearchInts(ints, 3, 7));
        assertEquals(1, GlanceUtils.binarySearchLongs(new long[] {2, 4}, 2, 4));
        // Key 1 would go before 2, so insertion point 0 gives -1.
        assertEquals(-1, GlanceUtils.binarySearchLongs(new long[] {2, 4}, 2, 1));
        GlanceUtils.checkRangeBounds(0, 3, 3);
        // An empty range with from equal to to is allowed. A negative start or an end past the
        // size throws IndexOutOfBoundsException, and from greater than to throws
        // IllegalArgumentException.
        GlanceUtils.checkRangeBounds(2, 2, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> GlanceUtils.checkRangeBounds(-1, 1, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> GlanceUtils.checkRangeBounds(0, 4, 3));
        assertThrows(IllegalArgumentException.class, () -> GlanceUtils.checkRangeBounds(2, 1, 3));
    }

    @Test
    public void mapEntrySetViews() {
        MapStore store = new MapStore();
        Set set = store.entrySet();
        assertTrue(set.add(new SimpleEntry<>("b", 2)));
        assertTrue(set.add(new SimpleEntry<>("a", 1)));
        // An entry equal in key and value to one already present is not added again, and contains
        // and remove need both key and value to match.
        assertFalse(set.add(new SimpleEntry<>("a", 1)));
        assertTrue(set.contains(new SimpleEntry<>("a", 1)));
        assertFalse(set.contains(new SimpleEntry<>("a", 9)));
        assertFalse(set.remove(new SimpleEntry<>("a", 9)));
        // Iteration is in key order: "a" comes first although it was added second.
        assertEquals("[a=1, b=2]", new ArrayList<>(set).toString());
        assertEquals(2, set.size());
        assertTrue(set.remove(new SimpleEntry<>("a", 1)));
        // Removing through the entry set changes the store itself, and clearing the set empties
        // it.
        assertEquals("{b=2}", store.toString());
        set.clear();
        assertTrue(store.isEmpty());

        SparseArrayMap sparse = new SparseArrayMap();
        for (int key : new int[] {5, 1, 9, 3, 7}) {
            sparse.put(key, "v" + key);
        }
        // Keys come out ascending whatever the insertion order.
        assertEquals("{1=v1, 3=v3, 5=v5, 7=v7, 9=v9}", sparse.toString());
        assertEquals(5, sparse.entrySet().size());
    }

    @Test
    public void escapeBytes() {
        byte[] bytes = {'\\', '\'', '"', '\n', '\r', '\f', 7, 11, '\b', '\t', 'A', ' ', '~', 0, 0x7f, (byte) 0xff};
        // Quotes and backslash get a backslash, and 7 and 11 become \a and \v, while printable
        // ASCII stays as it is. Other bytes become three octal digits read unsigned, so 0 is \000,
        // 0x7f is \177 and 0xff (255) is \377.
        assertEquals("\\\\\\'\\\"\\n\\r\\f\\a\\v\\b\\tA ~\\000\\177\\377",
                GlanceUtils.escapeBytes(ByteString.copyFrom(bytes)));
    }

    @Test
    public void readImageMetadata() throws Exception {
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        addTracks("image", audio, image(90), image(180));
        addTracks("audio", audio);
        MediaFormat bad = image(0);
        bad.setString("rotation-degrees", "x");
        addTracks("bad", bad);
        // The holder is 10 wide and 20 high; the first image track's 90 degrees swaps these to 20
        // by 10, and the later 180 track is not used.
        assertEquals("20 10 90", read("image"));
        // With no image track, or with a rotation stored as a string, all three values stay 0
        // rather than taking the width and height set on the holder.
        assertEquals("0 0 0", read("audio"));
        assertEquals("0 0 0", read("bad"));
    }

    private static MediaFormat image(int rotation) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "image/heic");
        format.setInteger("rotation-degrees", rotation);
        return format;
    }

    private static void addTracks(String path, MediaFormat... formats) {
        for (MediaFormat format : formats) {
            // Tracks are keyed by the path string, so read's setDataSource with the same string
            // finds them.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        }
    }

    private static String read(String path) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        ImageMetadata holder = new ImageMetadata();
        holder.setWidth(10);
        holder.setHeight(20);
        GlanceUtils.readImageMetadata(holder, extractor);
        return holder.getRotatedWidth() + " " + holder.getRotatedHeight() + " " + holder.getRotationDegrees();
    }

    @Test
    public void viewSearchAndActivityLookup() {
        Context app = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(app);
        FrameLayout inner = new FrameLayout(app);
        View first = new View(app);
        View leaf = new View(app);
        root.addView(first);
        root.addView(inner);
        inner.addView(leaf);
        root.addView(new View(app));
        List<View> seen = new ArrayList<>();
        // seen.add always returns true, so the predicate is just v == leaf. The walk goes
        // depth-first in child order and stops at leaf, never reaching root's last child.
        assertTrue(GlanceUtils.anyViewMatches(root, v -> seen.add(v) && v == leaf));
        assertEquals(Arrays.asList(root, first, inner, leaf), seen);
        assertFalse(GlanceUtils.anyViewMatches(root, v -> false));
        // A null root matches nothing.
        assertFalse(GlanceUtils.anyViewMatches(null, v -> true));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // findActivity unwraps ContextWrapper bases until it reaches an Activity; a chain ending
        // at the application, or null itself, gives null.
        assertSame(activity, GlanceUtils.findActivity(new ContextWrapper(new ContextWrapper(activity))));
        assertNull(GlanceUtils.findActivity(new ContextWrapper(app)));
        assertNull(GlanceUtils.findActivity(null));
    }

    @Test
    public void resultDeliveryOnlyForCurrentUncancelledRequest() {
        List<Object> got = new ArrayList<>();
        Slot slot = new Slot(new Delivery((t, v) -> got.add(t + "=" + v), "target", v -> "got " + v));
        Pending pending = new Pending(slot);
        Tracker tracker = new Tracker();
        // Only the third run delivers: the first has no current request, the second's slot does
        // not yet hold it, and the fourth's request is cancelled. The delivered true passes
        // through the slot's mapper as "got true".
        new ResultDelivery(tracker, true).run();
        tracker.current = pending;
        new ResultDelivery(tracker, true).run();
        slot.ref.set(pending);
        new ResultDelivery(tracker, true).run();
        pending.cancelled.set(true);
        new ResultDelivery(tracker, false).run();
        assertEquals(Arrays.asList("target=got true"), got);
    }

    @Test
    public void collectionToStringMarksItself() {
        List<Object> items = new ArrayList<>();
        CollectionBase collection = new CollectionBase() {
            public Iterator iterator() { return items.iterator(); }
            public int size() { return items.size(); }
        };
        // The empty string prints as nothing between the brackets, and the self-reference prints
        // as the marker.
        items.addAll(Arrays.asList("", collection, 7));
        assertEquals("[, (this Collection), 7]", collection.toString());
    }
}
