/*
 * Reads and writes the app's private app_settings preferences file.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.CommonApp

/** The app's stored key-value settings. */
object SpUtil {
    /**
     * A getter, so the file is looked up on every access; Android caches the SharedPreferences
     * instance per name.
     */
    private val prefs: SharedPreferences
        get() = CommonApp.appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /**
     * The platform's nullable String result falls back to the default.
     */
    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    /**
     * apply() updates memory at once and writes to disk in the background, so a following get
     * already sees the value.
     */
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
