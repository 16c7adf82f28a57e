/*
 * Shows a centered popup telling the user that a payout failed because the chosen payment account
 * is not bound yet. The payType given to the constructor picks the icon, the title and the body
 * text. Confirm passes that same payType to callback and then dismisses. Cancel runs the optional
 * onCancel and then dismisses.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding
import com.garrilix.common.app.CommonApp
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

@SuppressLint("ViewConstructor")
class PayBindDialog(
    activity: Activity,
    private val payType: Int,
    private val callback: (Int) -> Unit, private val onCancel: (() -> Unit)? = null
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_bind_pay
    }
    /**
     * The width limit equals the full screen width, so the popup is never held narrower than the
     * screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtil.getScreenWidth(CommonApp.appContext)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        val binding = DataBindingUtil
            .bind<DialogWithdrawBindPayBinding>(contentView)
        // If binding is null, no text is filled in and neither button gets a listener.
        if (binding != null) {
            // pay type 2 is Alipay, anything else is WeChat
            binding.ivIcon.setImageResource(if (payType == 2) R.mipmap.withdraw_zfb else R.mipmap.withdraw_wx)
            // For payType 2 the title and content use the Alipay name. Every other value,
            // including 0 and 1, falls through to the WeChat name.
            binding.tvTitle.text = (if (payType == 2) "支付宝" else "微信") + "打款失败"
            binding.tvContent.text =
                "你的账号当前还未绑定" + (if (payType == 2) "支付宝" else "微信") + " " + "\n绑定成功后方可提现～"

            binding.btnCancel.setOnClickListener {
                onCancelClicked(it)
            }
            binding.btnConfirm.setOnClickListener {
                onConfirmClicked(it)
            }
        }
    }

    /**
     * The callback gets the constructor's payType unchanged, and it runs before dismiss is
     * requested.
     */
    private fun onConfirmClicked(view: View) {
        callback.invoke(payType)
        dismiss()
    }

    /**
     * When onCancel is null, only dismiss runs.
     */
    private fun onCancelClicked(view: View) {
            this.onCancel?.invoke()
        dismiss()
    }
}
