/*
 * Serves a channel message by passing its first element, the ClientCertRequest, to the
 * WebViewHostApi method that kind selects. Any kind other than 0 or 1 means proceed, which also
 * reads a key and a certificate list at positions 1 and 2.
 */
package unnamed

import android.webkit.ClientCertRequest
import java.security.PrivateKey
import java.security.cert.X509Certificate

/** Handles a ClientCertRequest call: kind = 0 cancel, 1 ignore, 2 proceed. */
class ClientCertRequestHandler(private val api: WebViewHostApi, private val kind: Int) : (Any?, (Any?) -> Unit) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(message: Any?, reply: (Any?) -> Unit) {
        // This cast is outside the try, so a message that isn't a List throws out of invoke
        // instead of replying with an error.
        val args = message as List<Any?>
        reply(try {
            val request = args[0] as ClientCertRequest
            when (kind) {
                0 -> api.cancel(request)
                1 -> api.ignore(request)
                else -> api.proceed(request, args[1] as PrivateKey, args[2] as List<X509Certificate>)
            }
            // Success replies [null]; any throwable, a bad cast included, replies with wrapError's
            // three-element list.
            listOf(null)
        } catch (e: Throwable) {
            BasicMessageChannel.wrapError(e)
        })
    }
}
