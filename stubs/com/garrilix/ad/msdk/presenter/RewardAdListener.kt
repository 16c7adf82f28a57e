// Stand-in for the ad SDK (an ad service, not rebuilt): what a reward ad reports.
package com.garrilix.ad.msdk.presenter

interface RewardAdListener {
    fun onAdShow()
    fun onReward()
    fun onAdClose()
}
