/*
 * An XPopup centre dialog with one text field and a send button, built only through show. Every
 * edit reports the whole current text to onText, and the send button passes the text to onSend.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/** The message editor: each change goes to onText; send hands the text to onSend, clears it and closes. */
@SuppressLint("ViewConstructor")
class ChatGroupInputDialog private constructor(
    activity: Activity?,
    private val onText: (String) -> Unit,
    private val onSend: (String) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_chat_group_input

    override fun onCreate() {
        super.onCreate()
        val input = contentView.findViewById<EditText>(R.id.etInput)
        input.doAfterTextChanged { onText(it.toString()) }
        contentView.findViewById<View>(R.id.btnSend).setOnClickListener {
            onSend(input.text.toString())
            // Clearing the field fires the text watcher, so onText receives an empty string right
            // after onSend.
            input.setText("")
            dismiss()
        }
    }

    companion object {
        /**
         * Returns the popup that is already showing.
         */
        fun show(activity: Activity?, onText: (String) -> Unit, onSend: (String) -> Unit): BasePopupView =
            XPopup.Builder(activity).asCustom(ChatGroupInputDialog(activity, onText, onSend)).show()
    }
}
