/*
 * Starts a BackendServer and points the app at it, then builds MainActivity through its lifecycle
 * under Robolectric. It prints every text shown on the screen and draws the window's decor view
 * into a PNG at target/screen.png. NATIVE graphics mode is what lets Canvas draw real pixels into
 * the bitmap.
 */
package com.garrilix.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.feed.MainActivity
import com.garrilix.testing.AppTestSupport
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (see README): the backend stand-in, then the launcher under Robolectric; prints
 * the screen's visible texts and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // startBackend also sets ApiClient.baseUrl, so it has to run before the activity is built
        // and makes its first calls.
        val backend = AppTestSupport.startBackend()
        println("Backend stand-in at ${backend.baseUrl}")
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is attached.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        println("Screen texts:")
        texts(root).forEach { println("  $it") }
        // A view that has not been laid out can have width or height 0, and createBitmap rejects
        // 0. The coerceAtLeast(1) calls keep the bitmap at least 1 by 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        // PNG is lossless, so the quality value 100 has no effect on the output.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        backend.stop()
    }

    /**
     * Walks the tree depth-first in child order. isShown is false for a view when it or any
     * ancestor is not visible, so hidden subtrees add nothing. Buttons and other TextView
     * subclasses are included.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
