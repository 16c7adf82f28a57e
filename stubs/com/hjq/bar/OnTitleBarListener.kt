// Stand-in for TitleBar's OnTitleBarListener (not served by any registry): only the members this app calls.
package com.hjq.bar

interface OnTitleBarListener {
    fun onLeftClick(titleBar: TitleBar)
}
