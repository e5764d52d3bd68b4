/*
 * Forwards each call straight to the given ClientCertRequest or SslCertificate.DName, one Android
 * method per call, and returns what that method returns.
 */
package unnamed

import android.net.http.SslCertificate
import android.webkit.ClientCertRequest
import java.security.PrivateKey
import java.security.cert.X509Certificate

/** The host side of the ClientCertRequest and SslCertificate.DName channels. */
class WebViewHostApi(@JvmField val registrar: InstanceRegistrar?) {
    fun cancel(request: ClientCertRequest) = request.cancel()

    fun ignore(request: ClientCertRequest) = request.ignore()

    fun proceed(request: ClientCertRequest, privateKey: PrivateKey, chain: List<X509Certificate>) =
        request.proceed(privateKey, chain.toTypedArray())

    fun getCName(name: SslCertificate.DName): String = name.cName

    fun getDName(name: SslCertificate.DName): String = name.dName

    fun getOName(name: SslCertificate.DName): String = name.oName

    fun getUName(name: SslCertificate.DName): String = name.uName
}
