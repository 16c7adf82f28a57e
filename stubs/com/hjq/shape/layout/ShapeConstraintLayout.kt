// Stand-in for ShapeView's ShapeConstraintLayout (not served by any registry): only the members this app calls.
package com.hjq.shape.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.hjq.shape.builder.ShapeDrawableBuilder

class ShapeConstraintLayout(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Ignores the XML shape attributes that ShapeView would apply.
     */
    val shapeDrawableBuilder = ShapeDrawableBuilder(this)
}
