package com.marketbot.market_bot_app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startedAppAnswersGlanceStatus() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine.Reply reply = activity.engine.invokeMethod("glance", "status", null);
        assertEquals("success {notify=false, canPost=false}", reply.toString());
    }
}
