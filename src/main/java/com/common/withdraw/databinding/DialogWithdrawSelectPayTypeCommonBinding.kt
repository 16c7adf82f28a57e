/*
 * Holds the views of the pay-type selection dialog, each found once from the root when the binding
 * is built. All six are typed as TextView, including the icon and account entries, so the views
 * with these ids in the layout must be TextViews or subclasses of it.
 */
package com.common.withdraw.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

class DialogWithdrawSelectPayTypeCommonBinding(root: View) : ViewDataBinding(root) {
    val btnCancel: TextView = root.findViewById(R.id.btnCancel)
    val ivAlipay: TextView = root.findViewById(R.id.ivAlipay)
    val ivWechat: TextView = root.findViewById(R.id.ivWechat)
    val layoutAlipayAccount: TextView = root.findViewById(R.id.layoutAlipayAccount)
    val layoutWechatAccount: TextView = root.findViewById(R.id.layoutWechatAccount)
    val btnConfirm: TextView = root.findViewById(R.id.btnConfirm)
}
