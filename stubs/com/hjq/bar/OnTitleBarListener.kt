// Stand-in for TitleBar's OnTitleBarListener (not served by any registry): only the members this app calls.
package com.hjq.bar

interface OnTitleBarListener {
    /** Called when the back button is clicked. */
    fun onLeftClick(titleBar: TitleBar)
}
