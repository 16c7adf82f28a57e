// Stand-in for ShapeView's ShapeTextView (not served by any registry): only the members this app calls.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.hjq.shape.builder.ShapeDrawableBuilder

class ShapeTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /**
     * XML shape attributes are ignored here, unlike in ShapeView.
     */
    val shapeDrawableBuilder = ShapeDrawableBuilder(this)
}
