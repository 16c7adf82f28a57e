/*
 * Runs one stored callback on every broadcast it receives and ignores the context and intent.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells its listener of each connectivity broadcast it is registered for. */
class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * Starts as a no-op, so a broadcast before any listener is set does nothing; each set replaces
     * the previous listener.
     */
    private var listener = {}

    fun setOnNetworkChangeListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) = listener()
}
