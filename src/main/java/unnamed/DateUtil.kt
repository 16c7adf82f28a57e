/*
 * Formats today's date and keeps one stored once-a-day mark per number in SpUtil.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** Whether mark [n] was already made today; the first call of a day makes it and answers false. */
    fun isTodayMarked(n: Int): Boolean {
        val key = "KEY_TODAY_MARK_$n"
        // The stored date is compared as text, so a mark from any earlier day counts as unmarked
        // and is overwritten.
        if (SpUtil.getString(key, "") == getCurrentDate()) return true
        SpUtil.putString(key, getCurrentDate())
        return false
    }
}
