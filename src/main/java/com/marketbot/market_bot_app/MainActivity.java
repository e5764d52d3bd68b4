/*
 * Creates the engine and gives it two channels served by GlanceMethodHandler. It then sends the
 * current display metrics once and registers a display listener that wraps a RefreshRateTarget for
 * the engine.
 */
package com.marketbot.market_bot_app;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.os.Bundle;

import unnamed.DisplayListenerAdapter;
import unnamed.EngineHolder;
import unnamed.FlutterEngine;
import unnamed.GlanceMethodHandler;
import unnamed.GlanceUtils;
import unnamed.RefreshRateTarget;

public class MainActivity extends Activity {
    // The engine that runs the app's Dart side; it reaches the host through these channels.
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers and the listener below all refer to this engine, so it must exist first.
        engine = new FlutterEngine();
        // Both channels share the handler class and differ only in the integer passed along with
        // the activity.
        engine.setMethodCallHandler("install", new GlanceMethodHandler(this, 0));
        engine.setMethodCallHandler("glance", new GlanceMethodHandler(this, 1));
        GlanceUtils.updateDisplayMetrics(this, new EngineHolder(engine));
        DisplayManager displayManager = getSystemService(DisplayManager.class);
        // A null Handler makes the listener's callbacks run on this thread's looper, which here is
        // the main thread.
        displayManager.registerDisplayListener(
                new DisplayListenerAdapter(new RefreshRateTarget(engine), displayManager, 1), null);
    }
}
