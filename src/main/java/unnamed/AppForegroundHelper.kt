/*
 * Reads the activity's lifecycle state. The activity must be a LifecycleOwner, or the cast throws.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Whether the app shows [activity] to the user: started and not yet stopped. */
object AppForegroundHelper {
    fun isForeground(activity: Activity) =
        (activity as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
