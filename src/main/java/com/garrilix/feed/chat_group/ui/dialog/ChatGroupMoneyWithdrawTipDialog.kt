/*
 * Fills the tip template with the two counts and shows it in ChatGroupRedArrivedDialog. No
 * onWithdraw is passed, so the withdraw button stays hidden.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.app.Activity
import com.lxj.xpopup.XPopup

/** How many videos are still needed for a payment, and how many payment chances today has left. */
object ChatGroupMoneyWithdrawTipDialog {
    fun show(activity: Activity, videosLeft: Int, chancesLeft: Int) {
        val tip = "再看${videosLeft}个视频即可获得现金打款，今日还剩${chancesLeft}次打款机会"
        XPopup.Builder(activity).asCustom(ChatGroupRedArrivedDialog(activity, tip)).show()
    }
}
