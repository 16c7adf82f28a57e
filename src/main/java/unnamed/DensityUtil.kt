/*
 * Converts pixels to dp with the app's screen density, rounding half up: 301 px at density 2.0
 * gives 150.5 + 0.5, so 151.
 */
package unnamed

import com.garrilix.common.app.CommonApp

object DensityUtil {
    fun px2dp(px: Int): Int = (px / CommonApp.appContext.resources.displayMetrics.density + 0.5f).toInt()
}
