/*
 * Holds the views of the withdraw-success dialog, each found once from the root when the binding
 * is built. ivIcon is typed as a TextView, so the view with that id in the layout must be one.
 */
package com.common.withdraw.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

class DialogWithdrawSuccessNewBinding(root: View) : ViewDataBinding(root) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvMoney: TextView = root.findViewById(R.id.tvMoney)
    val ivIcon: TextView = root.findViewById(R.id.ivIcon)
    val tvDetail: TextView = root.findViewById(R.id.tvDetail)
    val btnDetail: TextView = root.findViewById(R.id.btnDetail)
    val btnClose: TextView = root.findViewById(R.id.btnClose)
}
