// Stand-in for TitleBar (not served by any registry): only the members this app calls.
package com.hjq.bar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A bar with a back button and the title. */
class TitleBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private var listener: OnTitleBarListener? = null

    init {
        // Here the title follows the back text, while the library's TitleBar centres it across the
        // bar.
        addView(TextView(context).apply {
            text = "返回"
            setPadding(0, 0, 48, 0)
            setOnClickListener { listener?.onLeftClick(this@TitleBar) }
        })
        addView(titleView)
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setOnTitleBarListener(listener: OnTitleBarListener) {
        this.listener = listener
    }
}
