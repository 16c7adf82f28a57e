/*
 * Builds a reward-ad request with a 5000 ms timeout and fixed ids, then hands it to the shared
 * full-screen reward presenter wrapped in a RewardAdCallback.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.ad.msdk.presenter.RewardAdListener
import com.garrilix.common.event.ChatGroupFinishEvent
import org.greenrobot.eventbus.EventBus

/** Plays a reward video for a page; the reward is posted as a ChatGroupFinishEvent for that page. */
object RewardVideoHelper {
    fun play(activity: Activity, pageHash: Int, action: String) {
        // Only onReward acts: it posts a ChatGroupFinishEvent with the page hash and action, so
        // the page that asked can tell its own reward from others.
        val request = RewardAdRequest(activity, 5000).setAdInfo(10001, "chat_group", action).setListener(object : RewardAdListener {
            override fun onAdShow() {}

            override fun onReward() {
                EventBus.getDefault().post(ChatGroupFinishEvent(pageHash, 24002, 10001, action))
            }

            override fun onAdClose() {}
        })
        // The callback wraps this same request, so a reward first posts CommonEvent with id 10001
        // and then runs the listener above.
        BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.getAdConfig(), RewardAdCallback(request))
    }
}
