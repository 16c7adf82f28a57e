/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package unnamed

import android.util.Log

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
