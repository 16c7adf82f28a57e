// Stand-in for the ad SDK (an ad service, not rebuilt): no ad network; a reward ad reports shown,
// rewarded and closed to its listener at once.
package com.garrilix.ad.msdk.presenter

import android.app.Activity

class BestInterFullRewardAdPresenter private constructor() {

    fun showAd(activity: Activity, adConfig: AdConfig, listener: RewardAdListener) {
        listener.onAdShow()
        listener.onReward()
        listener.onAdClose()
    }

    companion object {
        private val instance = BestInterFullRewardAdPresenter()

        fun getInstance(activity: Activity): BestInterFullRewardAdPresenter = instance
    }
}
