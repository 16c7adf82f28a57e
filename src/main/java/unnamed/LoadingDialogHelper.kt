/*
 * Keeps at most one indeterminate, cancelable progress dialog over an activity. It is closed by
 * the next show, by an explicit dismiss, or by a 3 s timer on the main looper.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper

/**
 * One loading dialog while a request runs. Nothing waits on it: the next dialog or page dismisses
 * it, and it goes by itself after a few seconds, since a refused or expired answer shows no other dialog.
 */
object LoadingDialogHelper {
    private val handler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null

    @Suppress("DEPRECATION")
    fun show(activity: Activity, text: String) {
        // Must run before the timer is posted: dismiss clears every pending callback on the
        // handler, so posting first would cancel the new dialog's own timer. It also drops an
        // earlier dialog's timer, so that timer never closes the newer dialog.
        dismiss()
        dialog = ProgressDialog.show(activity, null, text, true, true)
        handler.postDelayed(::dismiss, 3000)
    }

    fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
        dialog = null
    }
}
