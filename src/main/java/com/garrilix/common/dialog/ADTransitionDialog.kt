/*
 * Shows a loading dialog with a tip, then removes it after a fixed delay before running the
 * caller's next step.
 */
package com.garrilix.common.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import unnamed.LoadingDialogHelper

/** A short notice before an ad: shows its tip for a second, closes and runs the callback. */
object ADTransitionDialog {
    /**
     * show is showWithTip with the default pre-ad tip.
     */
    fun show(activity: Activity, callback: () -> Unit) = showWithTip(activity, "即将播放广告，看完即可领取", callback)

    fun showWithTip(activity: Activity, tip: String, callback: () -> Unit) {
        LoadingDialogHelper.show(activity, tip)
        // The callback is posted to the main looper, so it runs on the main thread one second
        // later, whichever thread called.
        Handler(Looper.getMainLooper()).postDelayed({
            LoadingDialogHelper.dismiss()
            callback()
        }, 1000)
    }
}
