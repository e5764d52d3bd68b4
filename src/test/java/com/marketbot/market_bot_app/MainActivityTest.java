/*
 * Robolectric tests of MainActivity's method channels. Each test builds a fresh activity and sends
 * calls through its engine. It then checks the reply text, the stored preferences, JobScheduler
 * jobs 7301 and 7302, and notification 7303.
 */
package com.marketbot.market_bot_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private SharedPreferences prefs;
    private JobScheduler jobs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = activity.getSharedPreferences("skinstonks_glance", 0);
        jobs = activity.getSystemService(JobScheduler.class);
    }

    private String call(String channel, String method, Object args) {
        // Replies print as success with the value, error with code and message, or notImplemented,
        // and the assertions compare that text.
        return activity.engine.invokeMethod(channel, method, args).toString();
    }

    private String configure(String token, String baseUrl) {
        return call("glance", "configure", Map.of("token", token, "baseUrl", baseUrl));
    }

    @Test
    public void startedAppAnswersGlanceStatus() {
        FlutterEngine.Reply reply = activity.engine.invokeMethod("glance", "status", null);
        // With no permission granted and nothing stored, both flags read false.
        assertEquals("success {notify=false, canPost=false}", reply.toString());
    }

    @Test
    public void configureStoresTrimmedUrlAndSchedulesPolls() {
        // Both trailing slashes are trimmed before storing; 7302 is scheduled but 7301 is not,
        // since notify is off.
        assertEquals("success true", configure("tok", "https://a.example//"));
        assertEquals("tok", prefs.getString("token", null));
        assertEquals("https://a.example", prefs.getString("baseUrl", null));
        assertNull(jobs.getPendingJob(7301));
        assertNotNull(jobs.getPendingJob(7302));
        prefs.edit().putBoolean("primed", true).commit();
        // Configuring again with the same token and an equal URL keeps primed.
        configure("tok", "https://a.example/");
        assertTrue(prefs.getBoolean("primed", false));

        prefs.edit().putBoolean("notify", true).putString("known", "k").putBoolean("primed", true).commit();
        // A new base URL with notify on schedules 7301, drops known and stores primed as false;
        // had primed been removed, the default of true would show.
        assertEquals("success true", configure("tok", "https://b.example"));
        assertNotNull(jobs.getPendingJob(7301));
        assertFalse(prefs.contains("known"));
        assertFalse(prefs.getBoolean("primed", true));
    }

    @Test
    public void clearKeepsOnlyNotifyAndCancelsJobsAndNotification() {
        prefs.edit().putBoolean("notify", true).commit();
        configure("tok", "https://a.example");
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        nm.notify(7303, new Notification());

        assertEquals("success null", call("glance", "clear", null));
        // Everything but the notify choice is removed.
        assertEquals(Map.of("notify", true), prefs.getAll());
        assertNull(jobs.getPendingJob(7301));
        assertNull(jobs.getPendingJob(7302));
        assertNull(shadowOf(nm).getNotification(7303));
    }

    @Test
    public void setNotifyStoresChoiceRequestsPermissionAndFollowsPoll() {
        configure("tok", "https://a.example");
        assertEquals("success null", call("glance", "setNotify", Map.of("on", true)));
        // Turning notify on asks for the permission and schedules 7301.
        assertEquals(7304, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotNull(jobs.getPendingJob(7301));

        // A non-Boolean on, even the string true, counts as off: notify is stored as false and
        // 7301 is cancelled.
        call("glance", "setNotify", Map.of("on", "true"));
        assertFalse(prefs.getBoolean("notify", true));
        assertNull(jobs.getPendingJob(7301));
    }

    @Test
    public void installApkCommitsPackageInstallerSession() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // The file only has to exist; its three bytes are not a real APK, and the test checks just
        // that one session exists.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        assertEquals("success null", call("install", "installApk", Map.of("path", apk.getPath())));
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void errorPaths() {
        // A blank token and a non-https URL each answer false and store no token.
        assertEquals("success false", configure(" ", "https://a.example"));
        assertEquals("success false", configure("tok", "http://a.example"));
        assertFalse(prefs.contains("token"));
        assertEquals("notImplemented", call("glance", "nope", null));
        assertEquals("error no_path: no APK path", call("install", "installApk", Map.of()));
        // The install_failed message carries the file error's text.
        assertEquals("error install_failed: /no/such.apk (No such file or directory)",
                call("install", "installApk", Map.of("path", "/no/such.apk")));
    }
}
