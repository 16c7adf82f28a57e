// Stand-in for XPopup (not served by any registry): only the members this app calls.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

object XPopup {
    class Builder(context: Context?) {
        /**
         * Unlike XPopup, this attaches none of the builder's settings to the popup.
         */
        fun asCustom(popup: BasePopupView): BasePopupView = popup
    }
}
