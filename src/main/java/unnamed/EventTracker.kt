/*
 * Names a default event and writes each tracked event to the debug log through LogUtil.
 */
package unnamed

/** Records the user's actions in the log under the tag "EventTracker". */
object EventTracker {
    fun defaultEvent(): String = "page_show"

    fun track(event: String) {
        LogUtil.d("EventTracker", event)
    }
}
