/*
 * Shows a full-screen, dimmed popup explaining why a withdrawal cannot go ahead. A tipType of 0
 * selects the insufficient-balance wording, and any other value selects the used-up daily attempts
 * wording. The OK and close buttons both dismiss the popup and then report 0, so the callback only
 * learns that the popup was closed, not which button was used.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.common.app.CommonApp
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

@SuppressLint("ViewConstructor")
class WithdrawTipDialog(
    activity: Activity,
    private val tipType: Int,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_tip
    }

    override fun getMaxWidth(): Int {
        return ScreenUtil.getScreenWidth(CommonApp.appContext)
    }

    /**
     * This is the same stretch as the success popup: the content height becomes the screen height
     * plus 100 pixels after the popup is shown.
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
        // attributes!! throws if the dialog has no window. The 0.7 dim only takes effect because
        // the attributes are written back and FLAG_DIM_BEHIND is added.
        if (dialog != null) {
            dialog?.window?.attributes!!.apply {
                this.dimAmount = 0.7f
                dialog?.window?.setAttributes(this)
                dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            }
        }
        val binding = DataBindingUtil
            .bind<DialogWithdrawTipBinding>(contentView)
        if (binding != null) {


            // tipType 0 selects the balance message. Every other value, such as 1 or -1, shows the
            // daily-limit title and content.
            binding.tvTitle.text = if (tipType == 0) "账户红包余额不足" else "可提现次数不足"
            binding.tvContent.text = if (tipType == 0) "赚更多红包再来提现吧~" else {
                "今日“极速提现”提现次数已\n用完，明日再来提现吧~"
            }
            binding.btnOk.setOnClickListener {
                onOkClicked(it)
            }
            binding.btnClose.setOnClickListener {
                onCloseClicked(it)
            }
        }
    }

    /**
     * OK sends the same 0 as close, so the caller cannot tell the two buttons apart.
     */
    private fun onOkClicked(view: View) {
        dismiss()
        callback.invoke(0)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
        callback.invoke(0)
    }
}
