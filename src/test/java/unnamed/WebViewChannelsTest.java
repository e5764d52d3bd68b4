/*
 * Exercises the webview host channels through FlutterEngine as the Dart side would. An instance is
 * added to InstanceRegistrar, the channels are installed for an API object, and send encodes a
 * one-element argument list, delivers it to the handler and decodes the reply. A successful call
 * answers a list holding its return value; a throwing one answers the error class's simple name,
 * its message and the cause's text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.http.SslCertificate;
import android.webkit.ClientCertRequest;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewChannelsTest {
    private static final String P = "dev.flutter.pigeon.webview_flutter_android.";
    private final FlutterEngine engine = new FlutterEngine();
    private final InstanceRegistrar registrar = new InstanceRegistrar();
    private final StringBuilder calls = new StringBuilder();
    /**
     * Each method either records its name in calls or, for ignore, throws with a cause, so the
     * error path can be checked.
     */
    private final ClientCertRequest request = new ClientCertRequest() {
        public String[] getKeyTypes() { return null; }
        public Principal[] getPrincipals() { return null; }
        public String getHost() { return null; }
        public int getPort() { return 0; }
        public void proceed(PrivateKey key, X509Certificate[] chain) { calls.append("proceed"); }
        public void ignore() { throw new IllegalStateException("gone", new Exception("why")); }
        public void cancel() { calls.append("cancel"); }
    };

    private Object send(MessageCodec codec, String channel, Object arg) {
        // The argument goes inside a list, the form the channel handlers decode their parameters
        // from.
        return codec.decode(engine.send(P + channel, codec.encode(Collections.singletonList(arg))));
    }

    @Test
    public void cancelRoundTrip() {
        registrar.add(request);
        GlanceUtils.setUpClientCertRequestChannels(engine, new WebViewHostApi(registrar));
        // A method with no return value answers a list holding null.
        assertEquals(Collections.singletonList(null), send(registrar.codec(), "ClientCertRequest.cancel", request));
        assertEquals("cancel", calls.toString());
    }

    @Test
    public void getCNameRoundTrip() {
        SslCertificate.DName name = new SslCertificate("CN=a,O=b,OU=c", "CN=i", new Date(), new Date()).getIssuedTo();
        registrar.add(name);
        GlanceUtils.setUpSslCertificateDNameChannels(engine, new WebViewHostApi(registrar));
        // The certificate is issued to CN=a, so getCName answers "a".
        assertEquals(Collections.singletonList("a"), send(registrar.codec(), "SslCertificateDName.getCName", name));
    }

    @Test
    public void nullApiClearsHandlers() {
        GlanceUtils.setUpClientCertRequestChannels(engine, new WebViewHostApi(null));
        GlanceUtils.setUpSslCertificateDNameChannels(engine, new WebViewHostApi(null));
        // Installing with a null API removes the handlers installed just before, for every channel
        // of both groups.
        GlanceUtils.setUpClientCertRequestChannels(engine, null);
        GlanceUtils.setUpSslCertificateDNameChannels(engine, null);
        for (String c : new String[] {"ClientCertRequest.cancel", "ClientCertRequest.ignore",
                "ClientCertRequest.proceed", "SslCertificateDName.getCName", "SslCertificateDName.getDName",
                "SslCertificateDName.getOName", "SslCertificateDName.getUName"}) {
            assertFalse(c, engine.hasMessageHandler(P + c));
        }
    }

    @Test
    public void throwingCallAnswersErrorList() {
        registrar.add(request);
        GlanceUtils.setUpClientCertRequestChannels(engine, new WebViewHostApi(registrar));
        // The reply holds, in this order, the simple class name, the message and the cause's
        // toString.
        assertEquals(Arrays.asList("IllegalStateException", "gone", "java.lang.Exception: why"),
                send(registrar.codec(), "ClientCertRequest.ignore", request));
        // Without a registrar the standard codec carries the call: a String is no DName.
        GlanceUtils.setUpSslCertificateDNameChannels(engine, new WebViewHostApi(null));
        assertEquals("ClassCastException", ((java.util.List<?>) send(new StandardMessageCodec(0), "SslCertificateDName.getUName", "x")).get(0));
    }

    @Test
    public void standardCodecCarriesEachType() {
        // Integer 3 and Long 4 must decode as the same boxed types for equals to hold; the value
        // also covers nested lists and a non-ASCII string.
        Object value = Arrays.asList(null, true, false, 3, 4L, 2.5, "é", Arrays.asList(1, Arrays.asList("x")));
        assertEquals(value, new StandardMessageCodec(0).decode(new StandardMessageCodec(0).encode(value)));
    }
}
