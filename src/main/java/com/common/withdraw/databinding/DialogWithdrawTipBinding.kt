/*
 * Holds the withdraw tip dialog's title, content text, OK button and close button, each found once
 * from the root when the binding is built.
 */
package com.common.withdraw.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

class DialogWithdrawTipBinding(root: View) : ViewDataBinding(root) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvContent: TextView = root.findViewById(R.id.tvContent)
    val btnOk: TextView = root.findViewById(R.id.btnOk)
    val btnClose: TextView = root.findViewById(R.id.btnClose)
}
