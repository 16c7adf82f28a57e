/*
 * Sets a view's height in pixels. Reassigning the layout params makes the view lay out again, and
 * the view must already have params.
 */
package unnamed

import android.view.View

object ViewSizeUtil {
    fun setHeight(view: View, px: Int) {
        val params = view.layoutParams
        params.height = px
        view.layoutParams = params
    }
}
