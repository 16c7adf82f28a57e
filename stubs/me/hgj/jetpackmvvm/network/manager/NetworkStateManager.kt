// Stand-in for JetpackMvvm's NetworkStateManager (not served by any registry): only the members this app calls.
package me.hgj.jetpackmvvm.network.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/** Posts a [NetState] each time the system's connectivity changes. */
class NetworkStateManager private constructor() {

    val mNetworkStateCallback = NetStateLiveData()

    private var connected: Boolean? = null

    /** Listens for connectivity changes on the application context, once. */
    @Suppress("DEPRECATION")
    internal fun register(context: Context) {
        if (connected != null) return
        val app = context.applicationContext
        connected = isConnected(app, null)
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val now = isConnected(context, intent)
                if (now != connected) {
                    connected = now
                    mNetworkStateCallback.value = NetState(now)
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Suppress("DEPRECATION")
    private fun isConnected(context: Context, intent: Intent?): Boolean {
        if (intent?.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) == true) return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Delivers only the states set after an observer starts observing. */
    class NetStateLiveData : MutableLiveData<NetState>() {
        private var version = 0

        override fun setValue(value: NetState?) {
            version++
            super.setValue(value)
        }

        fun observeInFragment(fragment: Fragment, observer: (NetState) -> Unit) {
            instance.register(fragment.requireContext())
            val since = version
            observe(fragment) { if (version > since) observer(it) }
        }
    }

    companion object {
        val instance: NetworkStateManager by lazy { NetworkStateManager() }
    }
}
