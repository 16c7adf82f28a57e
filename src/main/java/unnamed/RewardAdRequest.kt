/*
 * Holds one reward ad's id, timeout and listener, built up by chained setters and turned into the
 * presenter's AdConfig.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.AdConfig
import com.garrilix.ad.msdk.presenter.RewardAdListener

/** One reward ad to play: its id, its load timeout and who hears how it went. */
class RewardAdRequest(val activity: Activity, private val timeoutMillis: Int) {
    var adId = 0
        private set
    var listener: RewardAdListener? = null
        private set

    /**
     * Returns this same request, so the setters chain as they do in RewardVideoHelper.
     */
    fun setAdInfo(id: Int, scene: String, extra: String): RewardAdRequest = apply { adId = id }

    fun setListener(listener: RewardAdListener?): RewardAdRequest = apply { this.listener = listener }

    /**
     * Reads adId at call time, so it must be called after setAdInfo; otherwise the config carries
     * the initial 0.
     */
    fun getAdConfig(): AdConfig = AdConfig(adId, timeoutMillis)
}
