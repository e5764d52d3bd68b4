package unnamed;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's glance server, which can't be had here: HTTPS on localhost at a free
 * port, answering GET /glance with the summary JSON set on it, or 401 without
 * "Authorization: Bearer <its token>". Its key and certificate are stubs/glance-server.p12
 * (password "changeit"), signed by the root that the app bundles as
 * flutter_assets/assets/certs/server_root.crt.
 */
public final class GlanceServer implements AutoCloseable {
    private static final char[] PASSWORD = "changeit".toCharArray();

    public final String token;
    public volatile String summary = "{}";
    private final HttpsServer server;

    public GlanceServer(String token) throws Exception {
        this.token = token;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/glance-server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/glance", exchange -> {
            boolean signedIn = ("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = summary.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(signedIn ? 200 : 401, signedIn ? body.length : -1);
            if (signedIn) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
