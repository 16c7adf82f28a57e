// Stand-in for XPopup's BasePopupView (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/** A popup hosted in a plain android [Dialog]: no title, transparent, filling the window. */
abstract class BasePopupView(context: Context?) : FrameLayout(context) {

    var dialog: Dialog? = null
        private set
    private var created = false
    private var showing = false

    /** Called once, before [onCreate], to put the popup's content in place. */
    protected open fun addContent() {}

    protected open fun onCreate() {}
    protected open fun onShow() {}
    protected open fun onDismiss() {}
    protected open fun onDestroy() {}

    fun show(): BasePopupView {
        if (showing) return this
        val host = dialog ?: Dialog(context).also { d ->
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            d.setContentView(this)
            d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            d.setOnDismissListener { dismiss() }
            dialog = d
        }
        if (!created) {
            created = true
            addContent()
            onCreate()
        }
        showing = true
        host.show()
        // onShow runs at once here, while XPopup calls it after its show animation.
        onShow()
        return this
    }

    fun dismiss() {
        if (!showing) return
        showing = false
        dialog?.dismiss()
        onDismiss()
        // Every dismiss runs onDestroy here. XPopup does so only for popups set to be destroyed on
        // dismiss, or when their owner is destroyed.
        onDestroy()
    }

    /** Whether the popup is dismissed (or was never shown). */
    fun ឲ(): Boolean = !showing

    /** Shows the popup again. */
    fun Ⴡ() {
        show()
    }
}
