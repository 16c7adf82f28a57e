/*
 * Holds the withdraw task dialog's views and routes its two button clicks to the object set as
 * click.
 */
package com.garrilix.feed.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R
import com.garrilix.feed.ui.dialog.WithdrawTaskDialog1

/** Binding of dialog_withdraw_task1: the withdraw and close buttons call [click]. */
class DialogWithdrawTask1Binding(root: View) : ViewDataBinding(root) {
    val tvBalance: TextView = root.findViewById(R.id.tvBalance)
    val tvChances: TextView = root.findViewById(R.id.tvChances)
    val btnWithdraw: TextView = root.findViewById(R.id.btnWithdraw)
    val btnClose: TextView = root.findViewById(R.id.btnClose)

    /**
     * Setting this replaces both listeners. The listeners use the value given here, and a null
     * value leaves buttons that call nothing.
     */
    var click: WithdrawTaskDialog1? = null
        set(value) {
            field = value
            btnWithdraw.setOnClickListener { value?.onWithdrawClick(it) }
            btnClose.setOnClickListener { value?.onCloseClick(it) }
        }
}
