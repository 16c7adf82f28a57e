/*
 * Provides helpers shared by the app's Robolectric tests. startBackend gives each test a new
 * BackendServer, points ApiClient at it and keeps it in backend. idleUntil keeps running the main
 * looper while server replies come in on other threads. openFromLauncher taps an entry on
 * MainActivity and builds the activity that entry starts. It reads backend, so it must run after
 * startBackend.
 */
package com.garrilix.testing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.backend.BackendServer
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.ClickUtil

/** What the app's tests share: the backend stand-in, waiting for answers, and the launcher. */
object AppTestSupport {

    /**
     * Holds the last server started. It is read by openFromLauncher, and reading it before
     * startBackend has run throws.
     */
    lateinit var backend: BackendServer

    /** A fresh backend for each test; click times of an earlier test (whose clock restarted) are forgotten. */
    fun startBackend(): BackendServer {
        (ClickUtil::class.java.getDeclaredField("lastTimes").apply { isAccessible = true }.get(ClickUtil) as MutableMap<*, *>).clear()
        // Port 0 makes the OS choose a free port, so tests cannot collide on a fixed port. baseUrl
        // then reports the chosen port.
        backend = BackendServer().start()
        // Must be set before any view model makes a call, or calls would go to the previous
        // address.
        ApiClient.baseUrl = backend.baseUrl
        return backend
    }

    /** Runs the main looper until [condition] holds, while the IO thread talks to the backend. */
    fun idleUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Runs every task already posted to the main looper, including results that IO threads
            // posted back.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // This check comes after the condition, so a condition met on the last pass still
            // succeeds. Past the deadline, check throws IllegalStateException and the test fails.
            check(System.currentTimeMillis() < deadline) { "not reached within $timeoutMillis ms" }
            // Gives the IO threads time to get an answer before the looper runs again.
            Thread.sleep(10)
        }
    }

    /**
     * Taps the launcher entry with [label] and opens the activity it starts. The backend answers
     * only once the screen shows, as on a device: a page hidden until then starts no timers.
     */
    fun <T : Activity> openFromLauncher(label: String, activityClass: Class<T>): T {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The !! throws NullPointerException when no shown view carries this label.
        findByText(launcher.window.decorView, label)!!.performClick()
        // Robolectric records the intent the click started instead of launching it. This line
        // takes that intent.
        val intent = shadowOf(launcher).nextStartedActivity
        // Every route computes its answer inside synchronized(state), so no reply can arrive until
        // setup has finished. Replies therefore come only after the new activity has resumed.
        return synchronized(backend.state) { Robolectric.buildActivity(activityClass, intent).setup().get() }
    }

    /** The first shown view under [root] whose text is [text]. */
    fun findByText(root: View, text: String): TextView? = when {
        // Checks isShown as well, so a hidden TextView with the same text is skipped. The search
        // runs depth-first in child order.
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findByText(root.getChildAt(it), text) }
        else -> null
    }
}
