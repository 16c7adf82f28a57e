/*
 * Shows the red paper popup for an ad entry; its open button plays that entry's reward ad.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.feed.ui.dialog.ADPlanRedPaperDialog1
import com.garrilix.feed.ui.dialog.ADPlanRedPaperDialog2
import com.lxj.xpopup.XPopup

/** Shows the red paper of an ad entry: 10014 (first entry of the day) or 10015 (after returns from a result). */
object AdEntryHelper {
    /**
     * The ad lambda runs only when the open button is tapped, after the popup has dismissed.
     */
    fun show(activity: Activity, id: Int) {
        // Opening the red paper plays the reward ad of [id].
        val open = {
            val request = RewardAdRequest(activity, 5000).setAdInfo(id, "ad_plan_red_paper", "")
            BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.getAdConfig(), RewardAdCallback(request))
        }
        // Any id other than 10014 gets the second popup.
        val popup = if (id == 10014) ADPlanRedPaperDialog1(activity, open) else ADPlanRedPaperDialog2(activity, open)
        XPopup.Builder(activity).asCustom(popup).show()
    }
}
