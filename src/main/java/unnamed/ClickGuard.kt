/*
 * Every caller shares one 500 ms window, because each call passes the same key to
 * ClickUtil.canClick.
 */
package unnamed

/** Drops any click that follows another within half a second. */
object ClickGuard {
    fun canClick(): Boolean = ClickUtil.canClick("click_guard", 500)
}
