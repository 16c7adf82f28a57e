/*
 * Allows an action per key only once its interval has passed since the last allowed one. Timing
 * uses the monotonic elapsedRealtime clock, which changes to the wall clock do not move.
 */
package unnamed

import android.os.SystemClock

/** Drops a repeat of the same action within its interval. */
object ClickUtil {
    private val lastTimes = HashMap<String, Long>()

    fun canClick(key: String, intervalMillis: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTimes[key]
        // A refused call leaves the stored time alone. With a 500 ms interval and an allowed call
        // at 1000, a call at 1300 is refused and one at 1500 is allowed.
        if (last != null && now - last < intervalMillis) return false
        lastTimes[key] = now
        return true
    }
}
