/*
 * Animates a number as a row of one text view per character. setText schedules one redraw per
 * step, and each redraw replaces all children with white characters on the chosen background.
 */
package com.garrilix.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import kotlin.math.ceil

/** Shows a number with each character on its own background, counting up to it. */
class NumberFlipView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Drawable resource id for each character. 0 leaves the characters without a background, and a
     * change only affects characters drawn afterwards.
     */
    private var charBackground = 0

    fun setCharDefaultBackground(res: Int) {
        charBackground = res
    }

    /** Counts from [from] to [to] in [increment] steps over [duration] ms, each value shown with [formatStr]. */
    fun setText(from: Float, to: Float, duration: Long, increment: Float, formatStr: String) {
        // Going from 0 to 1 by 0.3 gives ceil(3.33) = 4 steps. A range at or below zero still gets
        // one step.
        val steps = ceil((to - from) / increment).toInt().coerceAtLeast(1)
        // Step i is posted at duration*i/steps ms and shows from + i*increment, and the last step
        // shows exactly to. So 0 to 1 by 0.3 over 800 ms shows 0, 0.3, 0.6, 0.9 and 1 at 0, 200,
        // 400, 600 and 800 ms.
        for (i in 0..steps) postDelayed({ show(formatStr, if (i == steps) to else from + i * increment) }, duration * i / steps)
    }

    private fun show(formatStr: String, value: Float) {
        removeAllViews()
        for (c in String.format(Locale.US, formatStr, value)) addView(TextView(context).apply {
            text = c.toString()
            setTextColor(Color.WHITE)
            setBackgroundResource(charBackground)
        })
    }
}
