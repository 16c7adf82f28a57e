/*
 * A win popup that fills the tip, money and balance texts from string resources when it is
 * created. No action is passed, so its OK button only dismisses it after the tap has gone through
 * ClickAspect.
 */
package com.garrilix.feed.ui.dialog

import android.app.Activity
import android.view.View
import com.garrilix.aspect.ClickAspect
import com.garrilix.feed.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/** A lottery prize: the money won and the balance the server credited. */
class NineLotteryResultDialog1(activity: Activity, money: String?, balance: String?) : WovenClickPopup(
    activity, R.layout.dialog_nine_lottery_result, mapOf(
        R.id.lotteryResultTipTv to activity.getString(R.string.lottery_win_title),
        R.id.lotteryResultMoneyTv to activity.getString(R.string.lottery_money, money),
        R.id.lotteryResultBalanceTv to activity.getString(R.string.lottery_balance, balance)
    ), R.id.lotteryResultOkBtn
) {

    /**
     * Makes a join point for this onViewClick call and hands it, wrapped in this class's invoker,
     * to ClickAspect's aroundTrackClick.
     */
    override fun onViewClick(view: View) {
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, view)
        ClickAspect.aspectOf().aroundTrackClick(NineLotteryResultDialog1AspectInvoker(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Describes onViewClick(View) as a method execution returning void. It is made once per
         * class and reused for every tap.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("NineLotteryResultDialog1.kt", NineLotteryResultDialog1::class.java).makeSJP(
            "method-execution", "11", "onViewClick", "com.garrilix.feed.ui.dialog.NineLotteryResultDialog1", "android.view.View", "view", "", "void", 0)

        @JvmStatic
        fun aroundClick(dialog: NineLotteryResultDialog1, view: View, joinPoint: JoinPoint) {
            // Forwards the dialog, view and join point to ClickAspect's aroundGuardClick.
            ClickAspect.aspectOf().aroundGuardClick(NineLotteryResultDialog1ClickInvoker(arrayOf(dialog, view, joinPoint)).linkClosureAndJoinPoint(69648))
        }

        @JvmStatic
        fun clickHandler(dialog: NineLotteryResultDialog1, view: View, joinPoint: JoinPoint) = dialog.onClicked()
    }
}
