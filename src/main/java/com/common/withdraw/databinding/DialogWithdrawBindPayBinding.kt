/*
 * Holds the views of the bind-pay dialog: an icon, a title, content text, and cancel and confirm
 * buttons. Each view is looked up once from the root when the binding is built.
 */
package com.common.withdraw.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

class DialogWithdrawBindPayBinding(root: View) : ViewDataBinding(root) {
    val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvContent: TextView = root.findViewById(R.id.tvContent)
    val btnCancel: TextView = root.findViewById(R.id.btnCancel)
    val btnConfirm: TextView = root.findViewById(R.id.btnConfirm)
}
