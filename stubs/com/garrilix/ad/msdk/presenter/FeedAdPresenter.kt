// Stand-in for the ad SDK (an ad service, not rebuilt): no ad network; a feed ad is a plain
// placeholder view labelled as an ad.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class FeedAdPresenter private constructor() {
    private var moduleType = ""

    fun setAdParams(showClose: Boolean, moduleType: String, extra: String) {
        this.moduleType = moduleType
    }

    fun showAd(activity: Activity, container: FrameLayout) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告 $moduleType".trim()
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.LTGRAY)
            minHeight = 120
        })
    }

    companion object {
        private val instance = FeedAdPresenter()

        fun getInstance(activity: Activity): FeedAdPresenter = instance
    }
}
