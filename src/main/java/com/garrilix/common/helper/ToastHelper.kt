/*
 * Shows short toasts through the application context, so callers need no activity.
 */
package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.app.CommonApp

object ToastHelper {
    fun showToast(msg: String) {
        Toast.makeText(CommonApp.appContext, msg, Toast.LENGTH_SHORT).show()
    }
}
