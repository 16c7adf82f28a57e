/*
 * A withdraw entry dialog. It shows the balance and chance counts from its arguments, asks its
 * view model for withdraw info, and wraps both button taps for ClickAspect. clickHandler closes on
 * btnClose. Otherwise it picks one popup: tip 0 when the balance is below the minimum, tip 1 when
 * lqNum has reached totalNum, and else the pay-type picker, whose choice is passed to the view
 * model's withdraw.
 */
package com.garrilix.feed.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.common.withdraw.dialog.WithdrawSelectPayTypeDialog
import com.common.withdraw.dialog.WithdrawTipDialog
import com.common.withdraw.tixian.BaseWithdrawDialogFragment
import com.common.withdraw.tixian.WithdrawBaseViewModel
import com.garrilix.aspect.ClickAspect
import com.garrilix.feed.R
import com.garrilix.feed.databinding.DialogWithdrawTask1Binding
import com.lxj.xpopup.XPopup
import java.util.Locale
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/** The chat group's withdraw entry. */
class WithdrawTaskDialog1 : BaseWithdrawDialogFragment<WithdrawBaseViewModel, DialogWithdrawTask1Binding>() {

    /**
     * These three are read from the arguments on every access. newInstance sets all of them; a
     * dialog built any other way throws in requireArguments.
     */
    private val balance: Double get() = requireArguments().getDouble("balance")
    private val totalNum: Int get() = requireArguments().getInt("total_num")
    private val lqNum: Int get() = requireArguments().getInt("lq_num")

    override fun layoutId(): Int = R.layout.dialog_withdraw_task1

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Locale.US keeps a dot as the decimal separator on every device; for example, 1.5 shows
        // as 1.50.
        mDatabind.tvBalance.text = String.format(Locale.US, "%.2f", balance)
        mDatabind.tvChances.text = getString(R.string.withdraw_task_chances, lqNum, totalNum)
        // Gives the binding this dialog as its click variable, so the layout can reach
        // onWithdrawClick and onCloseClick.
        mDatabind.click = this
    }

    override fun initData() {
        // Until this load fills withdrawInfo, withdraw taps are dropped by clickHandler.
        mViewModel.loadWithdrawInfo(balance)
    }

    fun onWithdrawClick(view: View) {
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, view)
        // Both click methods use the same invoker type and differ only in their static part.
        ClickAspect.aspectOf().aroundTrackClick(WithdrawTaskDialog1AspectInvoker(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    fun onCloseClick(view: View) {
        val joinPoint = Factory.makeJP(ajc_tjp_1, this, this, view)
        // The close tap goes through the same wrapping; clickHandler tells it apart only by the
        // view id.
        ClickAspect.aspectOf().aroundTrackClick(WithdrawTaskDialog1AspectInvoker(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("WithdrawTaskDialog1.kt", WithdrawTaskDialog1::class.java).makeSJP(
            "method-execution", "11", "onWithdrawClick", "com.garrilix.feed.ui.dialog.WithdrawTaskDialog1", "android.view.View", "view", "", "void", 0)
        /**
         * The static part for onCloseClick, made once like ajc_tjp_0.
         */
        private val ajc_tjp_1: JoinPoint.StaticPart = Factory("WithdrawTaskDialog1.kt", WithdrawTaskDialog1::class.java).makeSJP(
            "method-execution", "11", "onCloseClick", "com.garrilix.feed.ui.dialog.WithdrawTaskDialog1", "android.view.View", "view", "", "void", 0)

        /**
         * The only builder that sets the arguments the getters above require.
         */
        fun newInstance(balance: Double, totalNum: Int, lqNum: Int) = WithdrawTaskDialog1().apply {
            arguments = bundleOf("balance" to balance, "total_num" to totalNum, "lq_num" to lqNum)
        }

        @JvmStatic
        fun aroundClick(dialog: WithdrawTaskDialog1, view: View, joinPoint: JoinPoint) {
            // Hands the dialog, view and join point to ClickAspect's aroundGuardClick.
            ClickAspect.aspectOf().aroundGuardClick(WithdrawTaskDialog1ClickInvoker(arrayOf(dialog, view, joinPoint)).linkClosureAndJoinPoint(69648))
        }

        @JvmStatic
        fun clickHandler(dialog: WithdrawTaskDialog1, view: View, joinPoint: JoinPoint) {
            // Close is decided by the view id, not by which click method fired.
            if (view.id == R.id.btnClose) {
                dialog.dismiss()
                return
            }
            val activity = dialog.requireActivity()
            // With no withdraw info yet, the tap does nothing.
            val info = dialog.mViewModel.withdrawInfo ?: return
            val popup = when {
                // The balance is checked first. With a balance of 0.2 and a min_amount of 0.3, tip
                // 0 shows even if every chance is used.
                dialog.balance < info.min_amount -> WithdrawTipDialog(activity, 0) {}
                // For example, lqNum 3 with totalNum 3 shows tip 1.
                dialog.lqNum >= dialog.totalNum -> WithdrawTipDialog(activity, 1) {}
                else -> WithdrawSelectPayTypeDialog(activity, dialog.balance) { dialog.mViewModel.withdraw(it) }
            }
            // The chosen popup is shown over the dialog's activity.
            XPopup.Builder(activity).asCustom(popup).show()
        }
    }
}
