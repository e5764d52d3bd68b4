/*
 * A Kotlin fun interface, so a lambda can stand for one.
 */
package unnamed

import android.view.View

fun interface ViewPredicate {
    fun matches(view: View): Boolean
}
