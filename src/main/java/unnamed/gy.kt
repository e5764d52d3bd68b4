package unnamed

import android.view.View

fun interface gy {
    fun b(view: View): Boolean
}
