/*
 * Casts the message's first element to SslCertificate.DName and runs the WebViewHostApi getter
 * that kind selects, with any kind above 2 meaning getUName. The result goes back in a one-element
 * list; any throwable, a bad cast included, becomes wrapError's list.
 */
package unnamed

import android.net.http.SslCertificate

/** Handles an SslCertificate.DName call: kind = 0..3 getCName, getDName, getOName, getUName. */
class DNameHandler(private val api: WebViewHostApi, private val kind: Int) : (Any?, (Any?) -> Unit) -> Unit {
    override fun invoke(message: Any?, reply: (Any?) -> Unit) {
        reply(try {
            val name = (message as List<*>)[0] as SslCertificate.DName
            listOf(when (kind) {
                0 -> api.getCName(name)
                1 -> api.getDName(name)
                2 -> api.getOName(name)
                else -> api.getUName(name)
            })
        } catch (e: Throwable) {
            BasicMessageChannel.wrapError(e)
        })
    }
}
