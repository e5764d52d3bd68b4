/*
 * Robolectric tests of the glance feature. They sign in through the engine's glance channel
 * against a GlanceServer, run GlanceJob, then read the widget's text views and the posted
 * notification. The last test drives DualTrustManager on its own, and AppLauncher reuses poll and
 * text.
 */
package com.marketbot.market_bot_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DualTrustManager;
import unnamed.GlanceServer;

@RunWith(RobolectricTestRunner.class)
public class GlanceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * MainActivityTest opens the same preferences file, so tests can seed or inspect stored state.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("skinstonks_glance", 0);

    private View placeWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Later widget updates redraw this view, so text reads after a poll see them.
        return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(GlanceWidget.class, R.layout.glance_widget));
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    static void poll() throws InterruptedException {
        GlanceJob job = Robolectric.setupService(GlanceJob.class);
        // The job starts directly with null parameters and is then checked every 50 ms for at most
        // 200 tries, about ten seconds; on timeout this returns without failing.
        job.onStartJob(null);
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
    }

    private MainActivity signIn(GlanceServer server, String token) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // configure trims the trailing slash, as MainActivityTest checks.
        activity.engine.invokeMethod("glance", "configure", Map.of("token", token, "baseUrl", server.url() + "/"));
        return activity;
    }

    @Test
    public void pollUpdatesWidgetAndNotifiesOnNewKey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        View widget = placeWidget();
        try (GlanceServer server = new GlanceServer("t0k")) {
            signIn(server, "t0k").engine.invokeMethod("glance", "setNotify", Map.of("on", true));
            // The first poll only primes: key a is new, yet nothing is posted, as the zero size
            // shows.
            server.summary = "{\"dayProfitMinor\":123456,\"currency\":\"USD\",\"needsYou\":0,\"daySales\":4,\"keys\":[\"a\"]}";
            poll();
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            assertEquals(0, shadowOf(nm).size());
            // Key b is new on the second poll, so 7303 is posted with the needsYou count in its
            // title and top as its text.
            server.summary = "{\"needsYou\":2,\"top\":\"Sell AK\",\"keys\":[\"a\",\"b\"]}";
            poll();
            Notification note = shadowOf(nm).getNotification(7303);
            assertEquals("Требует вас: 2", note.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Sell AK", note.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("Откройте SkinStonks", note.publicVersion.extras.getString(Notification.EXTRA_TEXT));
            // The second summary lacks dayProfitMinor and currency, so the widget shows zero in
            // rubles.
            assertEquals("0 ₽", text(widget, R.id.glance_profit));
            assertEquals("Требует вас: 2 · Sell AK", text(widget, R.id.glance_needs));
        }
    }

    @Test
    public void rejectedTokenSignsOut() throws Exception {
        View widget = placeWidget();
        try (GlanceServer server = new GlanceServer("right")) {
            // The server accepts only right, so the poll's request is refused.
            signIn(server, "wrong");
            // Seeding last lets the checks below show that sign-out removes it along with the
            // token.
            prefs.edit().putString("last", "{}").commit();
            poll();
        }
        assertNull(prefs.getString("token", null));
        assertNull(prefs.getString("last", null));
        assertEquals("Откройте приложение и войдите", text(widget, R.id.glance_needs));
    }

    @Test
    public void widgetShowsNegativeAmount() {
        // No server and no poll: placing the widget alone renders the stored last summary.
        prefs.edit().putString("token", "t").putLong("lastAt", 1)
                .putString("last", "{\"dayProfitMinor\":-250,\"currency\":\"EUR\",\"daySales\":3}").commit();
        View widget = placeWidget();
        // -250 minor units is -2.5, written with a decimal comma, a U+2212 minus and the euro sign
        // after.
        assertEquals("\u22122,5 €", text(widget, R.id.glance_profit));
        assertEquals(0xFFFF4F73, ((TextView) widget.findViewById(R.id.glance_profit)).getCurrentTextColor());
        assertEquals("Всё в порядке · продаж за сутки: 3", text(widget, R.id.glance_needs));
        assertTrue(text(widget, R.id.glance_when).startsWith("обновлено "));
    }

    @Test
    public void trustRefusesChainNeitherRootSigns() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate rogue = (X509Certificate) cf.generateCertificate(getClass().getResourceAsStream("/rogue.crt"));
        KeyStore roots = KeyStore.getInstance(KeyStore.getDefaultType());
        roots.load(null, null);
        roots.setCertificateEntry("root", cf.generateCertificate(context.getAssets().open("flutter_assets/assets/certs/server_root.crt")));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(roots);
        // bundled is taken before tmf is re-initialised, so it trusts only the bundled root.
        X509TrustManager bundled = (X509TrustManager) tmf.getTrustManagers()[0];
        // A null key store gives a manager over the platform's default roots.
        tmf.init((KeyStore) null);
        DualTrustManager trust = new DualTrustManager((X509TrustManager) tmf.getTrustManagers()[0], bundled, false);
        // Neither root set signs rogue, so the check must throw.
        assertThrows(java.security.cert.CertificateException.class,
                () -> trust.checkServerTrusted(new X509Certificate[]{rogue}, "ECDHE_ECDSA"));
    }
}
