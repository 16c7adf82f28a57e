// Stand-in for XPopup's CenterPopupView (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** A popup centred in its window, showing the layout [getImplLayoutId] inside [popupContentView]. */
open class CenterPopupView(context: Context?) : BasePopupView(context) {

    /** The container of [contentView]; its width is capped at [getMaxWidth]. */
    val popupContentView: ViewGroup = object : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val max = getMaxWidth()
            val mode = MeasureSpec.getMode(widthMeasureSpec)
            val spec = if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(widthMeasureSpec) > max)) {
                MeasureSpec.makeMeasureSpec(max, if (mode == MeasureSpec.EXACTLY) mode else MeasureSpec.AT_MOST)
            } else {
                widthMeasureSpec
            }
            super.onMeasure(spec, heightMeasureSpec)
        }
    }

    /** The inflated [getImplLayoutId] layout. */
    lateinit var contentView: View
        private set

    protected open fun getImplLayoutId(): Int = 0

    /** Width cap of the content; 0 means no cap. */
    protected open fun getMaxWidth(): Int = 0

    /** Width of the content; 0 means the layout's own (match_parent or wrap). */
    protected open fun getPopupWidth(): Int = 0

    /** Height of the content; 0 means the layout's own (match_parent or wrap). */
    protected open fun getPopupHeight(): Int = 0

    override fun addContent() {
        contentView = LayoutInflater.from(context).inflate(getImplLayoutId(), popupContentView, false)
        popupContentView.addView(contentView)
        // Without a set size, the container follows the layout's own match_parent or wrap_content.
        val own = contentView.layoutParams
        val width = getPopupWidth().takeIf { it > 0 } ?: follow(own.width)
        val height = getPopupHeight().takeIf { it > 0 } ?: follow(own.height)
        addView(popupContentView, LayoutParams(width, height, Gravity.CENTER))
    }

    private fun follow(size: Int) = if (size == LayoutParams.MATCH_PARENT) size else LayoutParams.WRAP_CONTENT
}
