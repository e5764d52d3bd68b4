/*
 * Ignores the close cause: a null or non-null cause both resume the continuation with Unit.
 */
package unnamed

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes the waiting continuation when the channel closes. */
class ResumeOnClose(private val cont: CancellableContinuation<Unit>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        cont.resume(Unit)
    }
}
