/*
 * A base for popups that, once created, fill their texts by view id and send their one button's
 * click to the subclass's onViewClick.
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView

/** The lottery result and red paper dialogs: a layout with [texts] by view id and one [button], whose woven click
 * (each subclass has its own) ends in [onClicked]. */
@SuppressLint("ViewConstructor")
abstract class WovenClickPopup(
    context: Context,
    private val layout: Int,
    private val texts: Map<Int, CharSequence>,
    private val button: Int,
    private val action: () -> Unit = {}
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = layout

    override fun onCreate() {
        super.onCreate()
        // Each id in texts must name a TextView in the layout, or setting its text fails.
        texts.forEach { (id, text) -> contentView.findViewById<TextView>(id).text = text }
        // Only the button is wired; the subclass decides what its onViewClick does.
        contentView.findViewById<View>(button).setOnClickListener { onViewClick(it) }
    }

    abstract fun onViewClick(view: View)

    /** The click's own body: closes, then runs [action]. */
    fun onClicked() {
        // Dismisses before the action, so the red paper is already closing when its ad starts.
        dismiss()
        action()
    }
}
