package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.ArrayList;

/**
 * Kind 0 fans events out to a listener list. Other kinds track display 0's refresh rate.
 */
public final class DisplayListenerAdapter implements DisplayManager.DisplayListener {
    public final int kind;
    public final Object listeners;
    public final DisplayManager displayManager;

    public DisplayListenerAdapter(Object listeners, DisplayManager displayManager, int kind) {
        this.kind = kind;
        this.listeners = listeners;
        this.displayManager = displayManager;
    }

    private void logDisplayAdded(int n) {}

    private void logDisplayRemoved(int n) {}

    @Override
    public final void onDisplayAdded(int displayId) {
        switch (kind) {
            case 0:
                ArrayList list = (ArrayList) listeners;
                int size = list.size();
                int index = 0;
                // The size is read once, so listeners added during the loop miss this event.
                while (index < size) {
                    Object listener = list.get(index);
                    index++;
                    ((DisplayManager.DisplayListener) listener).onDisplayAdded(displayId);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        switch (kind) {
            case 0:
                Display display = displayManager.getDisplay(displayId);
                // Changes for displays the manager no longer returns are not forwarded.
                if (display != null) {
                    ArrayList list = (ArrayList) listeners;
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        Object listener = list.get(index);
                        index++;
                        ((DisplayManager.DisplayListener) listener).onDisplayChanged(displayId);
                    }
                }
                return;
            default:
                // Only the default display drives the frame interval.
                if (displayId == Display.DEFAULT_DISPLAY) {
                    float refreshRate = displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate();
                    RefreshRateTarget refreshRateTarget = (RefreshRateTarget) listeners;
                    // Nanoseconds per frame: 60 Hz gives 16,666,666 and 120 Hz gives 8,333,333. A
                    // rate of 0 yields infinity, which the cast turns into Long.MAX_VALUE.
                    refreshRateTarget.intervalNanos = (long) (1.0E9d / ((double) refreshRate));
                    refreshRateTarget.frameRateSetter.setRefreshRateFPS(refreshRate);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        switch (kind) {
            case 0:
                ArrayList list = (ArrayList) listeners;
                int size = list.size();
                int index = 0;
                while (index < size) {
                    Object listener = list.get(index);
                    index++;
                    ((DisplayManager.DisplayListener) listener).onDisplayRemoved(displayId);
                }
                return;
            default:
                return;
        }
    }
}
