/*
 * Makes an XPopup centre popup cover the whole screen.
 */
package com.garrilix.common.base

import android.content.Context
import android.view.ViewGroup
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

/** A centre popup whose content fills the whole screen. */
open class BaseFullPopupView(context: Context) : CenterPopupView(context) {

    /**
     * Sets the popup's maximum width to the screen width.
     */
    override fun getMaxWidth(): Int = ScreenUtil.getScreenWidth(context)

    override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate, and it replaces the content view's size with
        // match-parent in both directions.
        popupContentView.layoutParams = popupContentView.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
