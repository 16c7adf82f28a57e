/*
 * Hosts a withdraw flow in a full-screen, transparent, data-bound dialog and turns its view
 * model's LiveData signals into UI steps. onViewCreated creates the view model first, then calls
 * initView, createObserver and initData, all of which use it. A withdraw check or big-amount check
 * may first show a verify dialog, then goes on to confirmWithdraw or to a phone-permission request
 * that ends in startWithdraw. A success signal picks one of two popups, and confirming either one
 * closes this fragment with a result. Network state is observed only after a delay from the first
 * resume, and an EventBus event with payload 999 resubmits or verifies the withdraw.
 */
package com.common.withdraw.tixian

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.common.withdraw.dialog.PayBindDialog
import com.common.withdraw.dialog.WithdrawSuccessNewDialog
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.dialog.VerifyDialog
import com.garrilix.common.event.CommonEvent
import com.garrilix.common_ui.dialog.MakePaymentDialog
import com.lxj.xpopup.XPopup
import me.hgj.jetpackmvvm.ext.getVmClazz
import me.hgj.jetpackmvvm.network.manager.NetState
import me.hgj.jetpackmvvm.network.manager.NetworkStateManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DismissListener
import unnamed.RewardAdCallback
import unnamed.RewardAdRequest

/**
 * 提现弹框基类
 * 提供统一的弹框管理流程
 */
abstract class BaseWithdrawDialogFragment<VM : WithdrawBaseViewModel, DB : ViewDataBinding> : DialogFragment() {

    /**
     * Layout resource inflated through DataBindingUtil in onCreateView.
     */
    abstract fun layoutId(): Int

    /**
     * Runs from onViewCreated after mViewModel is assigned, with this fragment as the lifecycle
     * owner; an override that skips super leaves the withdraw steps unhandled.
     */
    open fun createObserver() {
        Log.e("devtag", "base-createObserver")
        mViewModel.payBindEvent.observe(this) { onPayBindEvent(this, it) }
        mViewModel.withdrawCheck.observe(this) { onWithdrawCheck(this, it) }
        mViewModel.bigVerifyCheck.observe(this) { onBigVerifyCheck(this, it) }
        mViewModel.ignoredBoolean.observe(this) { onIgnoredBoolean(it) }
        mViewModel.rewardAdRequest.observe(this) { onRewardAdRequest(this, it) }
        mViewModel.withdrawSuccess.observe(this) { onWithdrawSuccess(this, it) }
    }

    /**
     * Runs last in onViewCreated, after the observers are registered, so values the view model
     * posts from here reach them.
     */
    open fun initData() {}

    /**
     * The isRegistered guard keeps a recreated view from registering twice on EventBus, since
     * onDestroyView unregisters on every view teardown.
     */
    open fun initView(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mViewModel.attach(requireActivity())
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionResult(this, it)
        }
    }

    /**
     * Delay in milliseconds between a resume and the start of network observation.
     */
    open fun lazyLoadTime(): Long = 300

    /**
     * Called only once startNetworkObserving has cleared lazyLoadPending; earlier updates are
     * dropped.
     */
    open fun onNetworkStateChanged(netState: NetState) {}

    /**
     * Value handed to dismissWithResult.
     */
    private var result: Any? = null
    /**
     * Backs isPendingDismiss; while it is true, onDismiss skips the DialogFragment handling.
     */
    private var pendingDismiss = false

    lateinit var mDatabind: DB

    lateinit var mViewModel: VM

    /**
     * Posts the delayed network start; onDestroy clears it so a start still waiting cannot run on
     * a destroyed fragment.
     */
    private val mHandler = Handler()

    /**
     * Stays true until startNetworkObserving succeeds, and is reset in onViewCreated so each new
     * view waits again; it gates onVisible and dispatchNetworkState.
     */
    private var lazyLoadPending = true

    private var dialogGravity = Gravity.CENTER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setupDialogWindow()
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Removes this instance from the manager before showing it again; any exception from either
     * transaction is printed and the dialog is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dismiss listener is notified before the dismissal runs.
     */
    override fun dismiss() {
        releaseDismissListener()
        super.dismiss()
    }

    /**
     * When isPendingDismiss is true, the DialogFragment's own dismiss handling is skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!isPendingDismiss()) {
            super.onDismiss(dialog)
        }
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    /**
     * The order matters: initView, the observers and initData all read mViewModel, which must
     * exist first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lazyLoadPending = true
        mViewModel = createViewModel()
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    private fun createViewModel(): VM {
        // Scoped to this fragment, so the view model lives as long as the dialog fragment does.
        return ViewModelProvider(this)[getVmClazz(this)]
    }

    private fun setupDialogWindow() {
        val window = dialog?.window
        // Returns without changes if there is no host activity or the dialog has no window yet.
        if (activity == null || window == null) return
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        val attributes = window.attributes
        attributes.gravity = dialogGravity
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        // Dims the screen behind the dialog by 0.82, with the window itself full screen and
        // transparent.
        window.setDimAmount(0.82f)
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }

    private fun onVisible() {
        // Inside onResume the fragment lifecycle still reports STARTED, so this check passes on
        // resume while the lazy start is pending.
        if (lifecycle.currentState == Lifecycle.State.STARTED && lazyLoadPending) {
            mHandler.postDelayed({ startNetworkObserving(this) }, lazyLoadTime())
        }
    }

    /**
     * Does nothing when the fragment has no activity; confirming calls onPayBindSuccess and
     * cancelling calls onPayBindCancel.
     */
    private fun showPayBindDialog(payType: Int) {
        activity?.let { act ->
            XPopup.Builder(act).asCustom(PayBindDialog(
                act,
                payType,
                // The callback hands back the dialog's own pay type, so every confirm is a bind.
                callback = {
                    mViewModel.onPayBindSuccess()
                },
                onCancel = {
                    mViewModel.onPayBindCancel()
                })).show()
        }
    }

    private var adPresenter: BestInterFullRewardAdPresenter? = null

    /**
     * One presenter is created lazily from the first activity passed in and is reused for later
     * ads.
     */
    fun showRewardAd(activity: Activity, id: Int) {
        if (adPresenter == null) {
            adPresenter = BestInterFullRewardAdPresenter.getInstance(activity)
        }
        val params = RewardAdRequest(activity, 5000)
        params.setAdInfo(id, "", "")
        params.setListener(null)
        adPresenter?.showAd(activity, params.getAdConfig(), RewardAdCallback(params))
    }


    /**
     * Forwards a state only after the delayed start has run, so subclasses get no network
     * callbacks before then.
     */
    private fun dispatchNetworkState(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>, netState: NetState) {
        if (!dialog.lazyLoadPending) {
            dialog.onNetworkStateChanged(netState)
        }
    }
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * Only READ_PHONE_STATE is checked. If it is already granted, the withdraw starts at once;
     * otherwise the launcher asks for it, and its callback starts the withdraw whatever the
     * answer. Nothing happens while the fragment has no activity.
     */
    private fun requestPhonePermission() {
        // 检查权限
        val permissions = mutableListOf<String>()
        activity?.let { ac->
             if (ContextCompat.checkSelfPermission(
                    ac,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (permissions.isEmpty()) {
                mViewModel.startWithdraw()
            } else {
                permissionLauncher?.launch(permissions.toTypedArray())
            }
        }
    }

    /**
     * Stores the result, notifies the listener, and dismisses allowing state loss so a call after
     * the state is saved still closes; any exception is printed.
     */
    open fun dismissWithResult(data: Any? = null) {
        result = data
        releaseDismissListener()
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The content is shown as HTML when it is not empty. On confirm, type 0 calls confirmWithdraw
     * and any other type goes through the phone-permission request. The view model is marked as
     * verifying once the dialog is shown.
     */
    open fun showVerifyDialog(verifyContent: String, type:Int) {
        val verifyDialog = VerifyDialog(activity, true)
        verifyDialog.setCanceledOnTouchOutside(true)
        val view = View.inflate(activity, com.common.withdraw.R.layout.dialog_withdraw_verify, null)
        val mTvContent = view.findViewById<TextView>(com.common.withdraw.R.id.tv_msg)
        val mTvSure = view.findViewById<TextView>(com.common.withdraw.R.id.verify_btn)
        val clsBtn = view.findViewById<ImageView>(com.common.withdraw.R.id.closeIv)
        if (!TextUtils.isEmpty(verifyContent)) {
            mTvContent.text = Html.fromHtml(verifyContent)
        }
        mTvSure.setOnClickListener {
            verifyDialog.dismiss()
            if(type==0){
                mViewModel.confirmWithdraw()
            }else{
                requestPhonePermission()
            }

        }
        clsBtn.setOnClickListener {
            verifyDialog.dismiss()
        }
        verifyDialog.setView(view)
        if (!verifyDialog.isShowing) {
            verifyDialog.show()
        }
        mViewModel.setVerifying(true)
    }

    private fun releaseDismissListener() {
        dismissListener?.onDismiss()
    }

    private var dismissListener: DismissListener? = null

    /**
     * True when there is no usable host: no activity, a finishing or destroyed one, or a fragment
     * that is not added or is detached.
     */
    open fun isActivityGone(): Boolean {
        val act = activity
        return act == null || act.isFinishing || act.isDestroyed || !isAdded || isDetached
    }

    /**
     * The grant map is ignored, so a denied permission still leads to startWithdraw.
     */
    private fun onPermissionResult(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>, map: Map<String, Boolean>) {
        dialog.mViewModel.startWithdraw()
    }

    /**
     * With type 2 the amount is parsed to a float, so "1.5" gives 1.5f and a missing or bad value
     * gives 0f. With type 1 the string is passed through, with "0" when missing. Any other type
     * shows nothing. Both popups close this fragment through dismissWithResult with their own
     * value.
     */
    private fun onWithdrawSuccess(dialog: BaseWithdrawDialogFragment<VM, DB>, bean: WithdrawInfoBean?) {
        Log.e("devtag", "successDialogType:" + dialog.mViewModel.successDialogType())
        when (dialog.mViewModel.successDialogType()) {
            2 -> {
                XPopup.Builder(dialog.requireActivity()).asCustom(WithdrawSuccessNewDialog(dialog.requireActivity(), bean?.title, bean?.detail,
                    bean?.amount?.toFloatOrNull() ?: 0f, bean?.pay_type ?: 0) { dialog.dismissWithResult(it) }).show()
            }
            1 -> {
                XPopup.Builder(dialog.requireActivity()).asCustom(MakePaymentDialog(dialog.requireActivity(), bean?.amount ?: "0",
                    bean?.pay_type ?: 0, moduleType = "withdraw", showAd = true) { dialog.dismissWithResult(it) }).show()
            }
        }
    }

    /**
     * The observed value is ignored; each emission shows the ad with id 999.
     */
    private fun onRewardAdRequest(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>, bool: Boolean?) {
        val activity = dialog.requireActivity()
        dialog.showRewardAd(activity, 999)
    }

    /**
     * Elvis binds tighter than &&, so a null isBig counts as false. For example, isBig true and
     * not yet verified shows the verify dialog with type 1, which then requests the permission;
     * any other case requests it directly. bigVerifyContent must be non-null when the dialog is
     * needed.
     */
    private fun onBigVerifyCheck(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>, bool: Boolean?) {
        val bigVerify = dialog.mViewModel.withdrawInfo?.isBig ?: false && !dialog.mViewModel.isVerified()
        if (bigVerify)
            dialog.showVerifyDialog(dialog.mViewModel.withdrawInfo?.bigVerifyContent!!,1)
        else
            dialog.requestPhonePermission()
    }

    /**
     * Same test as onBigVerifyCheck, but the verify dialog uses type 0 and the direct path calls
     * confirmWithdraw instead of requesting the permission.
     */
    private fun onWithdrawCheck(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>, bool: Boolean?) {
        val bigVerify = dialog.mViewModel.withdrawInfo?.isBig ?: false && !dialog.mViewModel.isVerified()
        if (bigVerify)
            dialog.showVerifyDialog(dialog.mViewModel.withdrawInfo?.bigVerifyContent!!,0)
        else
            dialog.mViewModel.confirmWithdraw()
    }

    private fun onPayBindEvent(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>, payType: Int) {
        Log.e("devtag", "base-\u6536\u5230\u4e8b\u4ef6")
        dialog.showPayBindDialog(payType)
    }

    private fun onIgnoredBoolean(bool: Boolean?) {
    }

    /**
     * When the host is gone, the flag stays true so a later resume posts the start again.
     */
    private fun startNetworkObserving(dialog: BaseWithdrawDialogFragment<out WithdrawBaseViewModel, out ViewDataBinding>) {
        if (dialog.isActivityGone()) {
            return
        }
        NetworkStateManager.instance.mNetworkStateCallback.observeInFragment(dialog) {
            dialog.dispatchNetworkState(dialog, it)
        }
        // Cleared only after the observer is registered, so dispatchNetworkState forwards from
        // here on.
        dialog.lazyLoadPending = false
    }
    /**
     * Holds one listener, replaced on each call, which dismiss and dismissWithResult invoke.
     */
    fun setDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    open fun isPendingDismiss(): Boolean = pendingDismiss

    /**
     * Runs on the main thread. A null event or any payload other than 999 is ignored. withdrawType
     * 0 resubmits the stored withdraw info, 1 verifies it, and other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: CommonEvent?) {
        if (event?.payload() == 999) {
            when (mViewModel.withdrawType()) {
                0 -> {
                    mViewModel.submitWithdrawInfo(mViewModel.withdrawInfo)
                }
                1 -> {
                    mViewModel.verifyWithdraw(mViewModel.withdrawInfo)
                }
            }
        }

    }

}
