// Stand-in for the ad SDK (an ad service, not rebuilt): the settings of one reward ad.
package com.garrilix.ad.msdk.presenter

class AdConfig(val adId: Int, val timeoutMillis: Int)
