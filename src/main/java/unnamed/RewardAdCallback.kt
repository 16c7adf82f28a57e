/*
 * Adapts the ad presenter's callbacks to a RewardAdRequest, forwarding each one to the request's
 * listener when one is set.
 */
package unnamed

import com.garrilix.ad.msdk.presenter.RewardAdListener
import com.garrilix.common.event.CommonEvent
import org.greenrobot.eventbus.EventBus

/** Hands a reward ad's outcome to its request's listener; a reward also posts the ad id as a CommonEvent. */
class RewardAdCallback(private val request: RewardAdRequest) : RewardAdListener {
    override fun onAdShow() {
        request.listener?.onAdShow()
    }

    override fun onReward() {
        // Posted before the request's own listener runs, so CommonEvent subscribers hear of the
        // reward first.
        EventBus.getDefault().post(CommonEvent(request.adId))
        request.listener?.onReward()
    }

    override fun onAdClose() {
        request.listener?.onAdClose()
    }
}
