/*
 * A popup with one tip text. noChance picks lottery_no_chance; otherwise it picks
 * lottery_lose_title. With no action passed, its OK button only dismisses it after the tap passes
 * through ClickAspect.
 */
package com.garrilix.feed.ui.dialog

import android.app.Activity
import android.view.View
import com.garrilix.aspect.ClickAspect
import com.garrilix.feed.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/** A lottery draw that won nothing, or found no chance left. */
class NineLotteryResultDialog2(activity: Activity, noChance: Boolean) : WovenClickPopup(
    activity, R.layout.dialog_nine_lottery_result, mapOf(
        R.id.lotteryResultTipTv to activity.getString(if (noChance) R.string.lottery_no_chance else R.string.lottery_lose_title)
    ), R.id.lotteryResultOkBtn
) {

    override fun onViewClick(view: View) {
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, view)
        // Builds a join point for this tap and gives it, inside this class's invoker, to
        // ClickAspect's aroundTrackClick.
        ClickAspect.aspectOf().aroundTrackClick(NineLotteryResultDialog2AspectInvoker(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * The static description of onViewClick(View) as a void method execution, created once and
         * shared by this class's join points.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("NineLotteryResultDialog2.kt", NineLotteryResultDialog2::class.java).makeSJP(
            "method-execution", "11", "onViewClick", "com.garrilix.feed.ui.dialog.NineLotteryResultDialog2", "android.view.View", "view", "", "void", 0)

        @JvmStatic
        fun aroundClick(dialog: NineLotteryResultDialog2, view: View, joinPoint: JoinPoint) {
            // Passes the dialog, view and join point to ClickAspect's aroundGuardClick.
            ClickAspect.aspectOf().aroundGuardClick(NineLotteryResultDialog2ClickInvoker(arrayOf(dialog, view, joinPoint)).linkClosureAndJoinPoint(69648))
        }

        @JvmStatic
        fun clickHandler(dialog: NineLotteryResultDialog2, view: View, joinPoint: JoinPoint) = dialog.onClicked()
    }
}
