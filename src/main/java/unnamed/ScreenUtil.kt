/*
 * Reads the screen size in pixels from the given context's current display metrics, so the values
 * follow that context's configuration, such as orientation.
 */
package unnamed

import android.content.Context

object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
