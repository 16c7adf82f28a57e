/*
 * A red paper popup with the second title. Its open button passes through ClickAspect and ends in
 * onClicked, which dismisses and then runs open.
 */
package com.garrilix.feed.ui.dialog

import android.app.Activity
import android.view.View
import com.garrilix.aspect.ClickAspect
import com.garrilix.feed.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/** The red paper of ad entry 10015: opening it runs [open] (the reward ad). */
class ADPlanRedPaperDialog2(activity: Activity, open: () -> Unit) : WovenClickPopup(
    activity, R.layout.dialog_ad_plan_red_paper,
    mapOf(R.id.redPaperTitleTv to activity.getString(R.string.red_paper_title2)), R.id.redPaperOpenBtn, open
) {

    /**
     * Wraps this tap in a join point and sends it, through this class's invoker, to ClickAspect's
     * aroundTrackClick.
     */
    override fun onViewClick(view: View) {
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, view)
        ClickAspect.aspectOf().aroundTrackClick(ADPlanRedPaperDialog2AspectInvoker(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * A one-time description of onViewClick(View) as a method execution, shared by all of this
         * class's join points.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("ADPlanRedPaperDialog2.kt", ADPlanRedPaperDialog2::class.java).makeSJP(
            "method-execution", "11", "onViewClick", "com.garrilix.feed.ui.dialog.ADPlanRedPaperDialog2", "android.view.View", "view", "", "void", 0)

        @JvmStatic
        fun aroundClick(dialog: ADPlanRedPaperDialog2, view: View, joinPoint: JoinPoint) {
            // Passes the dialog, view and join point to ClickAspect's aroundGuardClick.
            ClickAspect.aspectOf().aroundGuardClick(ADPlanRedPaperDialog2ClickInvoker(arrayOf(dialog, view, joinPoint)).linkClosureAndJoinPoint(69648))
        }

        @JvmStatic
        fun clickHandler(dialog: ADPlanRedPaperDialog2, view: View, joinPoint: JoinPoint) = dialog.onClicked()
    }
}
