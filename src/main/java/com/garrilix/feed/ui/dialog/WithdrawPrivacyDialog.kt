/*
 * A centred popup whose confirm button is the only click it wires up.
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** Explains that the app's permissions are managed in system settings; confirm runs [onConfirm]. */
@SuppressLint("ViewConstructor")
class WithdrawPrivacyDialog(activity: Activity, private val onConfirm: () -> Unit) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_privacy

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // onConfirm runs before dismiss, the reverse of WovenClickPopup's order, so the
            // callback runs while the popup is still showing.
            onConfirm()
            dismiss()
        }
    }
}
