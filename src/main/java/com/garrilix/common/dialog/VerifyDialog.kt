/*
 * A title-less Dialog whose content is set from code. A null activity throws at construction.
 */
package com.garrilix.common.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window

/** A plain dialog showing the view given to setView; a transparent one draws nothing around it. */
class VerifyDialog(activity: Activity?, private val transparent: Boolean) : Dialog(activity!!) {

    /**
     * Call this once, before show. The no-title feature must be requested before setContentView,
     * so a second call would request it after content is set.
     */
    fun setView(view: View) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        if (transparent) window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
