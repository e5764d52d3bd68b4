/*
 * Starts MainActivity under Robolectric on a 360x640dp xhdpi screen and checks what the host
 * passes to the engine: display metrics at start and refresh-rate changes of the default display.
 * DisplayListenerAdapter is also called by hand to check which display events reach its listeners.
 * Display changes are posted, so each one is followed by idling the main looper before values are
 * read.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.display.DisplayManager;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;
import com.marketbot.market_bot_app.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DisplayTest {
    private final DisplayManager manager =
            RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);

    private FlutterEngine start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().engine;
    }

    @Test
    public void metricsAtStart() {
        FlutterEngine engine = start();
        assertEquals(0, engine.displayId);
        // xhdpi is density 2, so 360dp by 640dp becomes 720 by 1280 pixels.
        assertEquals(720f, engine.width, 0);
        assertEquals(1280f, engine.height, 0);
        assertEquals(2f, engine.density, 0);
    }

    @Test
    public void refreshRateOfDisplay0Only() {
        FlutterEngine engine = start();
        RefreshRateTarget target = new RefreshRateTarget(new FlutterEngine());
        manager.registerDisplayListener(new DisplayListenerAdapter(target, manager, 1), null);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRefreshRate(120f);
        ShadowDisplayManager.changeDisplay(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120f, engine.refreshRate, 0);
        // One frame at 120 Hz lasts 1,000,000,000 / 120 = 8,333,333.3 ns, kept as 8,333,333.
        assertEquals(8_333_333L, target.intervalNanos);
        assertEquals(120f, target.frameRateSetter.refreshRate, 0);

        // A change on any display other than 0 must leave both the engine's rate and the target's
        // interval at the 120 Hz values, even though the default display now reports 60.
        int other = ShadowDisplayManager.addDisplay("w100dp-h100dp");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRefreshRate(60f);
        ShadowDisplayManager.changeDisplay(other, "w200dp-h100dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120f, engine.refreshRate, 0);
        assertEquals(8_333_333L, target.intervalNanos);
    }

    @Test
    public void fanOutOfDisplayEvents() {
        List<String> log = new ArrayList<>();
        ArrayList<DisplayManager.DisplayListener> listeners = new ArrayList<>();
        listeners.add(new DisplayManager.DisplayListener() {
            public void onDisplayAdded(int id) { log.add("added " + id); }
            public void onDisplayChanged(int id) { log.add("changed " + id); }
            public void onDisplayRemoved(int id) { log.add("removed " + id); }
        });
        DisplayListenerAdapter adapter = new DisplayListenerAdapter(listeners, manager, 0);
        int id = ShadowDisplayManager.addDisplay("w100dp-h100dp");
        adapter.onDisplayAdded(id);
        adapter.onDisplayChanged(id);
        ShadowDisplayManager.removeDisplay(id);
        // The display is gone by now, so this change must reach no listener; only one changed
        // entry is logged.
        adapter.onDisplayChanged(id);
        adapter.onDisplayRemoved(id);
        assertEquals(List.of("added " + id, "changed " + id, "removed " + id), log);
        assertTrue(GlanceUtils.getDisplayListeners(manager).isEmpty());
    }
}
