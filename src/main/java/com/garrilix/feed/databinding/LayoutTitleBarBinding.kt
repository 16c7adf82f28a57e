/*
 * Finds the title bar inside an included layout, given that layout's root.
 */
package com.garrilix.feed.databinding

import android.view.View
import com.garrilix.feed.R
import com.hjq.bar.TitleBar

/** The views of an included layout_title_bar. */
class LayoutTitleBarBinding(val root: View) {
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)
}
