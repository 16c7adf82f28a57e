/*
 * Shows WithdrawTaskDialog1 with the balance and the two counts, and runs the callback once the
 * dialog is dismissed.
 */
package com.garrilix.feed.helper

import android.app.Activity
import androidx.fragment.app.Fragment
import com.garrilix.feed.ui.dialog.WithdrawTaskDialog1

/** Opens the withdraw entry over a screen and reports when it is closed. */
object WithdrawEntryHelper {

    /**
     * Lets Java callers reach the object through a static getInstance().
     */
    @JvmStatic
    fun getInstance() = this

    fun showWithdrawEntry(activity: Activity?, fragment: Fragment, balance: Double, totalNum: Int, lqNum: Int, callback: () -> Unit) {
        val dialog = WithdrawTaskDialog1.newInstance(balance, totalNum, lqNum)
        dialog.setDismissListener { callback() }
        // The dialog lives in the fragment's child fragment manager, so it belongs to that
        // fragment.
        dialog.show(fragment.childFragmentManager, "WithdrawTaskDialog1")
    }
}
