/*
 * A swipe refresh layout whose pull gesture is turned on or off by setting the view's enabled
 * state.
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull-down refresh of the chat list; pulling can be switched off until the page has loaded. */
class ChatRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    fun setEnabledRefresh(enabled: Boolean) {
        isEnabled = enabled
    }
}
