/*
 * Checks a server chain against the system trust manager and then the bundled one, accepting on
 * the first that doesn't throw. Each refusal is attached as a suppressed exception to the single
 * CertificateException thrown when neither accepts. Client chains are always refused, and the
 * accepted issuers are both managers' lists joined.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server chain that the system roots or the bundled root accept. For a host given as
 * an IP address only the bundled root counts.
 */
public final class DualTrustManager implements X509TrustManager {
    private final X509TrustManager system;
    private final X509TrustManager bundled;

    public DualTrustManager(X509TrustManager system, X509TrustManager bundled, boolean isIp) {
        // For an IP host the system manager is dropped here, so both methods below see only the
        // bundled one.
        this.system = isIp ? null : system;
        this.bundled = bundled;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not trusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException refused = new CertificateException("Neither the system nor the bundled root trusts the server");
        // Example: for an IP host whose chain the bundled root refuses, refused is thrown carrying
        // that one suppressed exception.
        for (X509TrustManager manager : new X509TrustManager[]{system, bundled}) {
            if (manager == null) {
                continue;
            }
            try {
                manager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                refused.addSuppressed(e);
            }
        }
        // Also reached when both slots are null, in which case refused has no suppressed
        // exceptions.
        throw refused;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager manager : new X509TrustManager[]{system, bundled}) {
            if (manager != null) {
                issuers.addAll(Arrays.asList(manager.getAcceptedIssuers()));
            }
        }
        // A zero-length array makes toArray allocate one of the right size.
        return issuers.toArray(new X509Certificate[0]);
    }
}
