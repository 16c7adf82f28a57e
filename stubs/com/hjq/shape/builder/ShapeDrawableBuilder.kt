// Stand-in for ShapeView's ShapeDrawableBuilder (not served by any registry): only the members this app calls.
package com.hjq.shape.builder

import android.graphics.drawable.GradientDrawable
import android.view.View

/** Keeps a top-to-bottom gradient for [view]. */
class ShapeDrawableBuilder(private val view: View) {
    private var startColor = 0
    private var endColor: Int? = null

    /** Gradient start colour. */
    fun й(color: Int): ShapeDrawableBuilder = apply { startColor = color }

    /** Gradient end colour (the start colour when unset). */
    fun ක(color: Int): ShapeDrawableBuilder = apply { endColor = color }

    /** Sets the gradient as the view's background. */
    fun ᥓ() {
        view.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(startColor, endColor ?: startColor)
        )
    }
}
