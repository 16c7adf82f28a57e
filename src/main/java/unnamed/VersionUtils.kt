/*
 * Reads the app's version name from its installed package info.
 */
package unnamed

import com.garrilix.common.app.CommonApp

object VersionUtils {
    /** The installed package's versionName. */
    fun versionName(): String {
        val context = CommonApp.appContext
        // versionName may be null, so a missing name gives an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }
}
