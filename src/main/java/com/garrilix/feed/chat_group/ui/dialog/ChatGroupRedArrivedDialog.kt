/*
 * An XPopup centre dialog on dialog_chat_group_tip that shows one tip text. Every dismissal, by
 * button or otherwise, passes through onDismiss and so runs onClose, which means onClose also runs
 * after a withdraw.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import java.math.BigDecimal
import unnamed.LoadingDialogHelper

/** A tip with a close button; any close runs onClose. With onWithdraw it also offers withdraw, which runs it first. */
@SuppressLint("ViewConstructor")
class ChatGroupRedArrivedDialog(
    activity: Activity,
    private val tip: String,
    private val onClose: () -> Unit = {},
    private val onWithdraw: (() -> Unit)? = null
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_chat_group_tip

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<TextView>(R.id.tvTip).text = tip
        contentView.findViewById<View>(R.id.btnTipClose).setOnClickListener { dismiss() }
        val withdraw = contentView.findViewById<View>(R.id.btnTipWithdraw)
        // With no onWithdraw, the button is only hidden; its listener below is still set but would
        // do nothing except dismiss.
        if (onWithdraw == null) withdraw.visibility = GONE
        withdraw.setOnClickListener {
            onWithdraw?.invoke()
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        onClose()
    }

    companion object {
        /** A taken red's money has arrived; [balance] is the one before it. [moneyTop] is unused: no money flies there. */
        fun show(activity: Activity, balance: String, money: String, moneyTop: Int, onClose: () -> Unit, onWithdraw: () -> Unit) {
            // Closes any loading dialog still showing before this dialog appears.
            LoadingDialogHelper.dismiss()
            // The new balance is summed in BigDecimal, so there is no float rounding: balance 1.20
            // plus money 0.30 shows 1.50. Both strings must be plain decimal numbers, or
            // BigDecimal throws.
            val tip = "+${money}元\n当前余额：${BigDecimal(balance).add(BigDecimal(money)).toPlainString()}元"
            XPopup.Builder(activity).asCustom(ChatGroupRedArrivedDialog(activity, tip, onClose, onWithdraw)).show()
        }
    }
}
