/*
 * Lets the user pick between two payment methods in a centered popup and reports the choice
 * through a single callback. Taps on the two icons change payType and switch which icon is
 * selected and which account row is shown. Confirm maps payType to 2 or 1, cancel reports 0, and
 * both dismiss the popup before the callback runs.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeCommonBinding
import com.lxj.xpopup.core.CenterPopupView

/**
 *@description 选择微信还是支付宝
 *
 */
@SuppressLint("ViewConstructor")
class WithdrawSelectPayTypeDialog(
    activity: Activity,
    balance: Double,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {


    /**
     * Starts at 2, which matches the WeChat icon that onCreate marks as selected. Tapping the
     * Alipay icon sets it to 1 and tapping the WeChat icon sets it to 2.
     */
    var payType = 2
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_select_pay_type_common
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("devtrace", "onDestroy---")
    }

    override fun onDismiss() {
        super.onDismiss()
        Log.e("devtrace", "onDismiss---")

    }

    fun setChecked(isChecked: Boolean) {
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DataBindingUtil
            .bind<DialogWithdrawSelectPayTypeCommonBinding>(contentView)
        if (binding != null) {

            binding.btnCancel.setOnClickListener {
                onCancelClicked(it)
            }
            // After these three lines the WeChat icon is selected and the Alipay icon is not,
            // matching the starting payType of 2. Only the WeChat account row is set to visible
            // here.
            binding.ivAlipay.isSelected = true
            binding.ivWechat.isSelected = true
            binding.ivAlipay.isSelected = false
            binding.layoutWechatAccount.visibility = View.VISIBLE

            binding.ivAlipay.setOnClickListener {
                selectAlipay(binding, it)
            }

            binding.ivWechat.setOnClickListener {
                selectWechat(binding, it)
            }

            binding.btnConfirm.setOnClickListener {
                onConfirmClicked(it)
            }

        }
    }

    /**
     * Any payType other than 2 is reported as 1, so confirm only ever sends 1 or 2. Dismiss is
     * requested before the callback runs.
     */
    private fun onConfirmClicked(view: View) {
        if (payType == 2){
            dismiss()
            callback.invoke(2)
        }else{
            dismiss()
            callback.invoke(1)
        }
    }

    /**
     * Keeps the state consistent: payType 1, only the Alipay icon selected, and only the Alipay
     * account row visible.
     */
    private fun selectAlipay(binding: DialogWithdrawSelectPayTypeCommonBinding, view: View) {
        payType = 1
        binding.ivAlipay.isSelected = true
        binding.ivWechat.isSelected = false
        binding.layoutAlipayAccount.visibility = View.VISIBLE
        binding.layoutWechatAccount.visibility = View.GONE
    }

    private fun selectWechat(binding: DialogWithdrawSelectPayTypeCommonBinding, view: View) {
        payType = 2
        binding.ivWechat.isSelected = true
        binding.ivAlipay.isSelected = false
        binding.layoutWechatAccount.visibility = View.VISIBLE
        binding.layoutAlipayAccount.visibility = View.GONE
    }


    /**
     * Cancel sends 0, a value that confirm never sends, so the caller can tell the two outcomes
     * apart.
     */
    private fun onCancelClicked(view: View) {
        dismiss()
        callback.invoke(0)
    }
}
