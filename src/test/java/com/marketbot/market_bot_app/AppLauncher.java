/*
 * Drives the app in Robolectric from a script. It starts MainActivity and places a glance widget.
 * Each line of the calls file then sets the GlanceServer's summary, runs one poll, or sends a
 * method call through the engine and prints the reply. After the server closes, it prints the
 * widget's three texts and, when present, the title and text of notification 7303.
 */
package com.marketbot.market_bot_app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GlanceServer;

/**
 * Starts the app by hand (not part of the test run): mvn -q test -Dtest=AppLauncher -Dcalls=FILE.
 * Each line of FILE is a JSON object: {"channel", "method", "arguments"} is a call of the Dart
 * side, {"server": summary} sets the glance server stand-in's summary, {"poll": true} runs
 * GlanceJob once. "{server}" in a line stands for the stand-in's URL; its token is demo-token.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        // Granting the permission first lets the app post the notification that is printed at the
        // end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
        // The widget is placed before any line runs, so updates from polls reach this view.
        View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(GlanceWidget.class, R.layout.glance_widget));
        try (GlanceServer server = new GlanceServer("demo-token")) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.jsonl")))) {
                if (line.isBlank()) {
                    continue;
                }
                // The placeholder is replaced before parsing, so the URL lands inside JSON
                // strings.
                JSONObject call = new JSONObject(line.replace("{server}", server.url()));
                if (call.has("server")) {
                    server.summary = call.get("server").toString();
                    System.out.println("server summary: " + server.summary);
                } else if (call.has("poll")) {
                    // Waits up to about ten seconds for the job to finish, as GlanceTest.poll
                    // does.
                    GlanceTest.poll();
                    System.out.println("poll done");
                } else {
                    Map<String, Object> arguments = new HashMap<>();
                    JSONObject json = call.optJSONObject("arguments");
                    // A missing or non-object arguments value leaves the map empty, since
                    // optJSONObject then returns null.
                    for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        arguments.put(key, json.get(key));
                    }
                    System.out.println(call.getString("channel") + "." + call.getString("method") + " -> "
                            + activity.engine.invokeMethod(call.getString("channel"), call.getString("method"), arguments));
                }
            }
        }
        System.out.println("widget: " + GlanceTest.text(widget, R.id.glance_profit) + " | "
                + GlanceTest.text(widget, R.id.glance_needs) + " | " + GlanceTest.text(widget, R.id.glance_when));
        // 7303 is the id the tests also read; getNotification gives null when nothing was posted.
        Notification note = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7303);
        if (note != null) {
            System.out.println("notification: " + note.extras.getString(Notification.EXTRA_TITLE) + " | "
                    + note.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
