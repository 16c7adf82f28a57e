/*
 * Each call accepts a null activity and then does nothing or answers 0. refreshStatusBar applies
 * the same window settings again.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Draws the page under a transparent status bar with dark icons; the page keeps a placeholder of its height. */
object StatusBarUtil {
    @Suppress("DEPRECATION")
    fun setTranslucent(activity: Activity?) {
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content draw under the bar, LAYOUT_STABLE keeps the insets steady
        // and LIGHT_STATUS_BAR switches the icons dark. Together they replace any flags that were
        // set before.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun getStatusBarHeight(activity: Activity?): Int {
        val res = activity?.resources ?: return 0
        // Looks up the platform's status_bar_height dimension by name in the android package and
        // returns it in pixels.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
    }

    fun refreshStatusBar(activity: Activity?) = setTranslucent(activity)
}
