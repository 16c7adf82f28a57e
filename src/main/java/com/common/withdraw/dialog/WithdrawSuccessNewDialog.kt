/*
 * Shows a full-screen withdrawal-success popup with the amount, a payment-method icon, a title and
 * an HTML detail line. onCreate dims the window behind the popup, fills the views and wires the
 * two buttons. onShow then stretches the content height. Both buttons dismiss the popup and report
 * 1 for detail or 0 for close through the nullable callback.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.garrilix.common.app.CommonApp
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

@SuppressLint("ViewConstructor")
class WithdrawSuccessNewDialog(
    activity: Activity,
    private var title: String?,
    private var detail: String?,
    private var amount: Float,
    private var payType:Int,
    private var callback: ((Int) -> Unit)?
) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_success_new
    }

    override fun getMaxWidth(): Int {
        return ScreenUtil.getScreenWidth(CommonApp.appContext)
    }

    /**
     * Runs once the popup is shown. It sets the content height to the screen height plus 100
     * pixels, so the content reaches past the bottom edge of the screen.
     */
    override fun onShow() {
        super.onShow()
        val layoutParams = popupContentView.layoutParams
        layoutParams.height = ScreenUtil.getScreenHeight(CommonApp.appContext) + 100
        popupContentView.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        // The !! throws if the dialog has no window. setAttributes writes the changed 0.7 dim back
        // to the window, and FLAG_DIM_BEHIND makes the window apply that dim.
        if (dialog != null) {
            dialog?.window?.attributes!!.apply {
                this.dimAmount = 0.7f
                dialog?.window?.setAttributes(this)
                dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            }
        }
        val binding = DataBindingUtil
            .bind<DialogWithdrawSuccessNewBinding>(contentView)
        if (binding != null) {
            Log.e("devtrace","moneyTv:"+binding.tvMoney)
            // The Float goes through its default toString, so 5f shows as "+5.0" and 0.3f shows as
            // "+0.3".
            binding.tvMoney.text = "+${amount}"
            // The icon is set as the start compound drawable, and the zeros leave the other three
            // sides empty. payType 2 picks the Alipay icon and any other value picks the WeChat
            // icon.
            binding.ivIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (payType == 2) R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx,
                0,
                0,
                0
            )
            // detail is placed after an HTML line break, below the fixed prefix. A null detail
            // shows as the literal text "null".
            val operatorDetailTip = Html.fromHtml("收到一个新的提现任务<br>${detail}")
            binding.tvDetail.text = operatorDetailTip
            binding.tvTitle.text = title

            binding.btnClose.setOnClickListener {
                onCloseClicked(it)
            }
            binding.btnDetail.setOnClickListener {
                onDetailClicked(it)
            }
        }
    }

    private fun onDetailClicked(view: View) {
            dismiss()
        // 1 means the detail button and 0 means close. A null callback makes the !! throw.
        callback!!.invoke(1)
    }

    /**
     * Close follows the same order as detail: it dismisses first and then invokes the callback.
     */
    private fun onCloseClicked(view: View) {
            dismiss()
        callback!!.invoke(0)
    }
}
