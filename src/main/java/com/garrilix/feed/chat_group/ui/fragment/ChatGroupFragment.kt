/*
 * Drives a chat-group screen whose list of text, ad and red-envelope rows grows from server data;
 * tapping a red runs an ad or video step before claiming it. Page data, random messages, feed
 * messages, replies and next-red answers arrive as ViewModel LiveData observed in createObserver.
 * Each handler turns server beans into adapter item classes through addMessageToList and notifies
 * the MultiTypeAdapter. Group type picks the flow: groups 1 and 2 keep one pending red at a time,
 * while group 3 runs a countdown per red and then asks for the next. Flags shared between
 * callbacks (isRedPending, canAutoRefresh, pendingRedCheck, waitingForRedResult,
 * pendingResultRefresh) decide which step runs next. A coroutine that reschedules itself keeps
 * requesting random messages while the page is visible and the app is in the foreground.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.garrilix.common.bean.chat_group.ChatGroupFeedMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupGetNextRedBean
import com.garrilix.common.bean.chat_group.ChatGroupMessageBackBean
import com.garrilix.common.bean.chat_group.ChatGroupMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupNewerRedExpireBean
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageRefreshBean
import com.garrilix.common.bean.chat_group.ChatGroupRandomMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.ChatGroupFinishEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiStatusListener
import com.garrilix.common.network.ApiResource
import com.garrilix.common.network.Status
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupInputDialog
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupMoneyWithdrawTipDialog
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupRedArrivedDialog
import com.garrilix.feed.databinding.FragmentChatGroupBinding
import com.garrilix.feed.helper.WithdrawEntryHelper
import com.garrilix.feed.ui.fragment.NineLotteryFragment
import com.garrilix.feed.viewmodel.ChatGroupViewModel
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import java.math.BigDecimal
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import me.drakeet.multitype.MultiTypeAdapter
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdEntryHelper
import unnamed.AppForegroundHelper
import unnamed.ClickUtil
import unnamed.DateUtil
import unnamed.DensityUtil
import unnamed.LoadingDialogHelper
import unnamed.LogUtil
import unnamed.MessageLeftADViewBinder
import unnamed.MessageLeftRedEnvelopeViewBinder
import unnamed.MessageLeftTextViewBinder
import unnamed.MessageRightTextViewBinder
import unnamed.NetworkChangeReceiver
import unnamed.RedEnvelopeListener
import unnamed.RewardVideoHelper
import unnamed.SpUtil
import unnamed.StatusBarUtil
import unnamed.UserInfoManager
import unnamed.ViewSizeUtil

/**
 * Implements ApiStatusListener so that a failed page load can be retried through onApiRetry, which
 * reloads the first page.
 */
class ChatGroupFragment :
    BaseVmDbFragment<ChatGroupViewModel, FragmentChatGroupBinding>(),
    ApiStatusListener {
    //消息列表
    private var messageList: MutableList<Any>? = ArrayList()

    //类型
    private var groupType: Int? = -1
    /**
     * Shown alone as the title in initData, then as name(people_num) once page data arrives.
     */
    private var groupName: String? = ""

    //输入框弹窗
    private var inputPopup: BasePopupView? = null
    /**
     * Set by Controller.onClickSend for source 1. The next showInputDialog then builds a new popup
     * instead of reusing the current one.
     */
    private var resetInputOnSend = false

    //首次onResume时加载页面数据
    private var firstResume = true
    /**
     * Last cpad_switch_reward_run_view threshold seen by countBackFromResult. It starts at 0, so
     * the first counted return in each fragment instance resets the stored count.
     */
    private var backFromResultNum = 0

    //金额UI展示区域的Y坐标
    private var moneyRegionTop = 0

    //适配器相关
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }
    private val gson: Gson by lazy {
        Gson()
    }

    //累计插入的消息数量,用于判断是否插入广告
    private var currentInsertMsgCount = 0

    //当前插入的位置
    private var lastInsertPosition = -1

    //当前红包数据
    private var currentRedEnvelope: MessageLeftRedEnvelopeBean? = null
    /**
     * Set by taps and cleared by the result, expire and newer-red handlers. The random-message
     * coroutine reads it, and while it is true the request's second argument is "2".
     */
    @Volatile
    private var isRedPending = false //标记是否有红包正在处理
    /**
     * Gate for requestRedCheck. It is set before the call and cleared only when requestNextRed is
     * actually sent, so a check skipped while hidden or in the background is tried again on a
     * later call.
     */
    private var pendingRedCheck = false //标记需要请求下一个红包
    /**
     * False at start only for group 1. It is turned on after page data, after the 10 s
     * delayedRefreshRunnable, after an expired newer red, or by an arrival dialog that asks for
     * new messages.
     */
    private var canAutoRefresh = false //是否允许定时产生随机消息
    /**
     * Set when a result page opens for a group-3 red or a newer red. onActivityResult consumes it,
     * so that return's arrival dialog asks for further messages.
     */
    private var waitingForRedResult = false  //等待返回标记
    /**
     * Starts non-null so that updatePageContent can copy page values into it. Each refresh
     * response replaces it, and it feeds the money, progress and withdraw views.
     */
    private var pageRefreshBean: ChatGroupPageRefreshBean? = ChatGroupPageRefreshBean()
    private var pendingResultRefresh = false  //页面未恢复时收到的拆红包结果，待onResume处理
    private var resultLauncher: ActivityResultLauncher<Intent>? = null //获得页面跳转结果
    /**
     * Latest page data. It also supplies timing and threshold settings (ad_msg_rate,
     * static_oper_time, appear_ad_msg_num, cpad_switch_reward_run_view), and readers fall back to
     * defaults when it is null.
     */
    private var pageBean: ChatGroupPageBean? = null
    //消息相关
    private val delayedRefreshRunnable =
        Runnable { onDelayedRefresh() }     //延迟开启随机消息
    /**
     * False from touch-down until listUpRunnable runs. While it is false, new rows are added
     * without scrolling the list.
     */
    @Volatile
    private var canScrollToBottom = true
    private val listUpRunnable =
        Runnable { scrollToBottomAfterDelay() } //列表静置后再次滑动到最下方
    private var waitingForScrollDelay = false    //是否等待延迟刷新

    //网络相关
    private var networkReceiver: NetworkChangeReceiver? = null  //网络监听

    //倒计时相关
    private var randomMessageJob: Job? = null
    /**
     * Only one group-3 countdown runs at a time, because goCountDownForSpellSpeedGroup returns
     * while this job is unfinished.
     */
    private var countDownJob: Job? = null

    //红包点击回调
    private val groupRedEnvelopeListener = object : RedEnvelopeListener {
        // Runs when a red-envelope row is tapped. After the guards it records the bean as current
        // and, depending on the group, marks it pending or cancels the waiting work. It then
        // branches on hb_type: 1 and 3 go through a transition dialog and a reward video whose
        // completion returns as ChatGroupFinishEvent. Type 2 claims directly, or after an ad tip
        // when ad_status is 1, and every other type claims directly.
        override fun openRedEnvelope(redEnvelopeBean: MessageLeftRedEnvelopeBean) {
            if (isFragmentGone()) return

            if (!canOpenRedEnvelope(redEnvelopeBean)) return

            //设置当前红包数据
            currentRedEnvelope = redEnvelopeBean
            // markRedOpening is sent only on the first tap while nothing is pending; later taps
            // just keep the flag set.
            when (groupType) {
                1, 2 -> {
                    if (!isRedPending) {
                        mViewModel.markRedOpening()
                    }
                    isRedPending = true
                }
            }
            // hb_type 3 and 4 count as newer: their reward video is tagged take_newer_red, and in
            // group 1 the pending delayedRefreshRunnable is dropped.
            val isNewer = redEnvelopeBean.hb_type == 3 || redEnvelopeBean.hb_type == 4
            LogUtil.d("ChatGroupFragment", "is_newer:$isNewer  red_type:${redEnvelopeBean.hb_type}")
            when (groupType) {
                1 -> {
                    if (isNewer) {
                        //移除等待线程
                        mDatabind.recyclerView.removeCallbacks(delayedRefreshRunnable)
                        // For hb_type 4 in group 1 no video plays. The claim goes straight to the
                        // expiry check and continues in onNewerRedExpire.
                        if (redEnvelopeBean.hb_type == 4) {
                            checkNewerRedExpire(1)
                            return
                        }
                    }
                }
                // Cancelling the countdown completes it with a cancellation error, so its
                // completion handler does not request the next red.
                3 -> {
                    // 取消倒计时任务
                    countDownJob?.cancel()
                }
            }

            // 根据红包类型处理
            when (redEnvelopeBean.hb_type) {
                1, 3 -> {
                    // The video is tagged with this fragment's hashCode, so onChatGroupFinishEvent
                    // can ignore completions started by other pages.
                    ADTransitionDialog.show(mActivity, callback = {
                        RewardVideoHelper.play(
                            mActivity,
                            this@ChatGroupFragment.hashCode(),
                            if (isNewer) "take_newer_red" else ""
                        )
                    })
                }

                2 -> {
                    if (redEnvelopeBean.ad_status == 1) {
                        val tipStr = "观看5s广告即可到账"
                        // The tip dialog's callback claims with callPosition 1, which only appears
                        // in the log.
                        ADTransitionDialog.showWithTip(mActivity, tipStr, { receiveRedEnvelope(1) })
                        return
                    }
                    receiveRedEnvelope(2)
                }

                else -> {
                    receiveRedEnvelope(2)
                }
            }
        }
    }

    /**
     * Connectivity broadcasts can come in bursts, so ClickUtil.canClick with an 800 ms window
     * drops repeats. Each accepted change restarts the random-message wait. Group 3 also retries a
     * next-red check if one is still pending.
     */
    private fun onNetworkChanged() {
        if (!ClickUtil.canClick("networkChange", 800)) return
        startDelayOneRandomMessage(8)
        if (groupType == 3) {
            requestRedCheck()
        }
    }

    /**
     * Pull-to-refresh requests page data with type 2. Refresh stays disabled until the first page
     * response enables it in updatePageContent.
     */
    private fun onRefreshListener() {
        if (isFragmentGone()) return
        loadFeedMessages(type = 2)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        mDatabind.recyclerView.setOnTouchListener { v, event ->
            return@setOnTouchListener onListTouch(v, event)
        }
    }

    /**
     * Pauses auto-scroll while the user touches the list. Touch-down cancels any pending resume
     * and clears canScrollToBottom. Lift or cancel schedules listUpRunnable after static_oper_time
     * seconds: 3 gives 3000 ms, and a missing value posts it with no delay. Returning false leaves
     * the event to RecyclerView, so normal scrolling still works.
     */
    private fun onListTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.d("ChatGroupFragment", "list_down_can_not_scroll")
                mDatabind.root.removeCallbacks(listUpRunnable)
                canScrollToBottom = false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                LogUtil.d("ChatGroupFragment", "list_up_can_not_scroll")
                mDatabind.root.postDelayed(listUpRunnable, (pageBean?.static_oper_time ?: 0) * 1000L)
            }
        }
        return false
    }

    /**
     * Makes the status bar translucent, then sizes flStatusBar to the status bar height so the
     * content starts below it.
     */
    private fun initStatusBar() {
        StatusBarUtil.setTranslucent(activity)
        //设置状态栏布局占位高度
        ViewSizeUtil.setHeight(mDatabind.flStatusBar, StatusBarUtil.getStatusBarHeight(activity))
    }

    private fun initListeners() {
        mDatabind.refreshLayout.setOnRefreshListener { onRefreshListener() }
        mDatabind.includeInput.root.setOnClickListener { onMoneyClick(it) }
    }

    /**
     * The Activity Result API needs registration before the fragment is started. openResultPage
     * launches through this launcher, and its callback receives the amount returned from the
     * result screen.
     */
    private fun registerActivityResult() {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onActivityResult(
                    result
                )
            }
    }

    /**
     * Listens for ConnectivityManager.CONNECTIVITY_ACTION on the host activity; onDestroyView
     * unregisters the same receiver.
     */
    private fun registerNetworkReceiver() {
        networkReceiver = NetworkChangeReceiver()
        networkReceiver?.setOnNetworkChangeListener { onNetworkChanged() }
        val filter = IntentFilter()
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
        mActivity?.registerReceiver(networkReceiver, filter)
    }

    /**
     * Maps each item class to its view binder. The red-envelope binder gets
     * groupRedEnvelopeListener, so taps on a red reach openRedEnvelope.
     */
    private fun setupAdapter() {
        with(mAdapter) {
            register(MessageLeftTextBean::class.java, MessageLeftTextViewBinder())
            register(MessageRightTextBean::class.java, MessageRightTextViewBinder())
            register(MessageLeftRedEnvelopeBean::class.java, MessageLeftRedEnvelopeViewBinder(groupRedEnvelopeListener)) //红包出现的布局
            register(MessageLeftADBean::class.java, MessageLeftADViewBinder())
        }
        // Counts inserted rows that are not ads. After appear_ad_msg_num of them (3 when page data
        // is missing), it asks for one feed message and resets the count. Example with the
        // default: single inserts at 5, 6 and 7 bring the count to 3 at positionStart 7, so
        // lastInsertPosition becomes 8. Only insert notifications reach here; notifyDataSetChanged
        // reports a general change instead.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                LogUtil.d("ChatGroupFragment", "has_data_insert:itemCount=$positionStart  itemCount=$itemCount currentInsertMsgCount=$currentInsertMsgCount appear_ad_msg_num=${pageBean?.appear_ad_msg_num}")
                // An insert whose first row is an ad is not counted, so feed rows that are ads do
                // not add toward the next request.
                if (mAdapter.items[positionStart] !is MessageLeftADBean) {
                    currentInsertMsgCount += itemCount
                    LogUtil.d("ChatGroupFragment", "final_currentInsertMsgCount=$currentInsertMsgCount")
                    if (currentInsertMsgCount >= (pageBean?.appear_ad_msg_num ?: 3)) {
                        LogUtil.d("ChatGroupFragment", "final_current_insert_position=$currentInsertMsgCount")
                        lastInsertPosition = positionStart + 1
                        requestOneFeedMessage()
                        currentInsertMsgCount = 0
                    }
                }
            }
        })

        mDatabind.recyclerView.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // With itemAnimator set to null, inserts and changes are redrawn without animation.
            itemAnimator = null
            adapter = mAdapter
        }
    }

    /**
     * 延迟结束后允许产生随机消息
     */
    private fun onDelayedRefresh() {
        // Runs 10 s after a group-1 page load that contained a newer red, unless a tap on a newer
        // red removed it first.
        canAutoRefresh = true
        startDelayOneRandomMessage(1)
    }

    /**
     * Reuses the input popup unless it is missing or resetInputOnSend is set. The first callback
     * mirrors the typed text: the send label is activated only for non-empty text, and the trimmed
     * text goes to inputContent. The second callback sends with source 2 through the Controller
     * that initData stores in c.
     */
    private fun showInputDialog() {
        inputPopup?.requestFocus()
        if (inputPopup == null || resetInputOnSend) {
            resetInputOnSend = false
            inputPopup = ChatGroupInputDialog.show(
                activity,
                {
                    //界面输入框内容处理
                    if (TextUtils.isEmpty(it)) {
                        mDatabind.includeInput.tvSend.isActivated = false
                    } else {
                        mDatabind.includeInput.tvSend.isActivated = true
                    }
                    mViewModel.inputContent.value = it.trim()
                }, {
                    //发送按钮
                    mDatabind.c?.onClickSend(2)
                    LogUtil.d("ChatGroupFragment", "send_content:$it")
                }
            )
        } else if (inputPopup!!.ឲ()) {
            inputPopup!!.Ⴡ()
        }
    }

    private fun requestUserInfo() {
        mViewModel.requestPageRefresh()
    }

    /**
     * Schedules one random-message request after ad_msg_rate seconds (5 when unset, so 5000 ms).
     * It does nothing while the fragment is gone or hidden, the app is in the background, page
     * data is missing, a request is loading, or auto refresh is off. Any earlier wait is cancelled
     * first, so at most one wait is pending. onRandomMessage calls back here, which keeps the
     * chain going; callPosition is only logged.
     */
    @Synchronized
    private fun startDelayOneRandomMessage(
        callPosition: Int
    ) {
        if (mActivity == null) return
        LogUtil.d("ChatGroupFragment", "start_one_random_message_call_position:$callPosition")
        LogUtil.d(
            "ChatGroupFragment",
            "start_one_random_message:${mViewModel.isRandomMessageLoading()} ${mViewModel.pageData.value?.data != null}   isVisible=${isVisible}  isResumed=${isResumed} isHidden=${isHidden}" +
                    AppForegroundHelper.isForeground(mActivity!!).toString() + "  ${canAutoRefresh}"
        )
        if (isFragmentGone() || mViewModel.isRandomMessageLoading()) return
        if (mViewModel.pageData.value?.data == null) return
        if (!isVisible) return //判断UI是否可见
        if (!AppForegroundHelper.isForeground(mActivity!!)) return
        if (canAutoRefresh) {
            randomMessageJob?.cancel()
            randomMessageJob = lifecycleScope.launch {
                delay(1000L * (pageBean?.ad_msg_rate ?: 5)) // 转换为毫秒
                // Visibility is checked again after the delay, because the page may have been
                // hidden in the meantime. The second argument is "2" while a red is pending or in
                // group 3, and "0" otherwise.
                if (isVisible && !isFragmentGone()) {
                    mViewModel.requestRandomMessage(
                        groupType.toString(), if (!isRedPending) {
                            when (groupType) {
                                3 -> "2"
                                else -> "0"
                            }
                        } else {
                            "2"
                        }
                    )
                }
            }
        }
    }

    /**
     * Requests one feed message for the slot chosen by the adapter observer. It uses the same
     * visibility, foreground, loading and page-data checks as the random-message path, but with no
     * delay.
     */
    private fun requestOneFeedMessage() {
        if (mActivity == null) return
        LogUtil.d(
            "ChatGroupFragment",
            "request_one_feed_message:${mViewModel.isFeedMessageLoading()} ${mViewModel.pageData.value?.data != null}   ${isVisible}  " + AppForegroundHelper.isForeground(
                mActivity!!
            ).toString()
        )
        if (isFragmentGone() || mViewModel.isFeedMessageLoading()) return
        if (mViewModel.pageData.value?.data == null) return
        if (!isVisible) return //判断UI是否可见
        if (AppForegroundHelper.isForeground(mActivity!!) && isVisible && !isFragmentGone()) {
            mViewModel.requestFeedMessage()
        }
    }

    /*列表静置后启动滚动*/
    private fun scrollToBottomAfterDelay() {
        LogUtil.d("ChatGroupFragment", "list_up_count_down_can_scroll")
        // Turns auto-scroll back on and catches up to the last row, since rows added during the
        // touch pause did not scroll.
        canScrollToBottom = true
        val itemCount = mAdapter.items.size
        if (itemCount > 0) {
            mDatabind.recyclerView.smoothScrollToPosition(itemCount - 1)
        }
    }

    //数据观察

    /**
     * 实现对页面数据的观察和处理,主要对聊天群页面数据进行实时监听与更新。
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        // Each LiveData is observed with the fragment as owner. Every handler checks
        // isFragmentGone before touching list state, so late responses are dropped.
        mViewModel.pageData.observe(this) { data ->
            onPageData(data)
        }
        mViewModel.messageBackData.observe(this) { onMessageBack(it) }
        mViewModel.takeRedResult.observe(this) { onRedResult(it) }
        mViewModel.redExpireData.observe(this) { onExpireEvent(it) }
        mViewModel.pageRefreshData.observe(this) {
            onPageRefresh(it)
        }
        mViewModel.newerRedExpireData.observe(this) {
            //拆完处于加速的红包获得检测刷新回调
            onNewerRedExpire(it)
        }
        mViewModel.newerRedResult.observe(this) {
            //拆完处于加速的红包获得结果回调
            onNewerRedResult(it)
        }
        mViewModel.feedMessageData.observe(this) { onFeedMessage(it) }
        mViewModel.randomMessageData.observe(this) { onRandomMessage(it) }
        mViewModel.nextRedData.observe(this) { onNextRed(it) }
    }

    /**
     * The binding's resource is set for every status, including loading and error, before the gone
     * check. pageBean takes data.data for any non-null response, but only SUCCESS rebuilds the
     * page.
     */
    private fun onPageData(data: ApiResource<ChatGroupPageBean>?) {
        mDatabind.resource = data
        if (isFragmentGone() || data == null) return
        // 页面数据
        pageBean = data.data
        when (data.status) {
            Status.SUCCESS -> {
                updatePageContent()
            }

            else -> {}
        }
    }

    /*拆一个红包*/
    private fun receiveRedEnvelope(
        callPosition: Int
    ) {
        // Shows a loading dialog and asks the view model to claim the current red by hongbao_id
        // for this group. The answer arrives in onRedResult.
        LogUtil.d("ChatGroupFragment", "get_one_random_msg222:$callPosition  ${currentRedEnvelope?.hongbao_id}")
        mActivity?.let { LoadingDialogHelper.show(it, "正在领取中") }
        mViewModel.takeRedEnvelope(currentRedEnvelope?.hongbao_id ?: "", groupType.toString())
    }

    /*拆完加速中的红包--检测过期*/
    private fun checkNewerRedExpire(
        callPosition: Int
    ) {
        // Starts the newer-red path. The view model's expiry check answers in onNewerRedExpire,
        // which either claims the red or marks it expired.
        LogUtil.d("ChatGroupFragment", "check_newer_red_expire:call_position=$callPosition")
        mActivity?.let { LoadingDialogHelper.show(it, "检测中") }
        mViewModel.checkNewerRedExpire()
    }

    /**
     * Refuses a tap in three cases: the same id as the current red whose hb_status is 2 to 5 (each
     * status has its own toast); a newer current red (hb_type 3 or 4) still being checked; or any
     * claim still running. Example: tapping the current red again after onRedResult set hb_status
     * 2 shows a toast and returns false. A different id skips the status check.
     */
    private fun canOpenRedEnvelope(redEnvelopeBean: MessageLeftRedEnvelopeBean?): Boolean {
        if (redEnvelopeBean?.hongbao_id == currentRedEnvelope?.hongbao_id) {
            val msg = when (currentRedEnvelope?.hb_status) {
                2 -> "该红包已领取！"
                3 -> "该红包已过期！"
                4 -> "该红包已失效！"
                5 -> "该红包已领完！"
                else -> ""
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showToast(msg)
                return false
            }
        }
        if ((currentRedEnvelope?.hb_type == 3 || currentRedEnvelope?.hb_type == 4)) {
            if (mViewModel.isCheckingNewerRed()) {
                ToastHelper.showToast("该红包检测中，请勿重复操作！")
                return false
            }
        }

        if (mViewModel.isTakingRed() || mViewModel.isTakingNewerRed()) {
            ToastHelper.showToast("该红包领取中，请勿重复领取！")
            return false
        }
        return true
    }

    /**
     * 结果页面返回后的处理，展示到账金额
     */
    private fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK is handled. The amount extra defaults to "0.00" and passes through
        // BigDecimal.toPlainString, so "1E+1" shows as "10" while "1.50" stays "1.50".
        if (result.resultCode == Activity.RESULT_OK) {
            // 处理返回结果
            val data: Intent? = result.data
            val moneyString = data?.getStringExtra("chat_group_get_money") ?: "0.00"
            BigDecimal(moneyString).toPlainString().run {
                // waitingForRedResult is consumed here, so only the first return after a group-3
                // or newer-red result asks for more messages.
                if (waitingForRedResult) {
                    waitingForRedResult = false
                    // 触发到账动画
                    showRedArrivedDialog(this, mNeedSendNewMsg = true, backFromResultPage = true)
                } else {
                    // 触发到账动画
                    showRedArrivedDialog(this, backFromResultPage = true)
                }
            }
        }
    }

    /**
     * Measures the money area's window y only once: 0 or less means not measured yet, and the
     * value is cached in moneyRegionTop and in SpUtil. The dialog receives the stored balance, the
     * amount and that y. When it ends, it refreshes user info and counts returns from the result
     * page. If asked, it also restarts random messages for group 1 or requests the next red for
     * group 3. Its second callback opens withdraw.
     */
    private fun showRedArrivedDialog(
        money: String,
        mNeedSendNewMsg: Boolean? = false,
        backFromResultPage: Boolean? = false
    ) {
        if (moneyRegionTop <= 0) {
            val location = intArrayOf(0, 0)
            mDatabind.includeMoney.root.getLocationInWindow(location)
            moneyRegionTop = location[1]
            SpUtil.putInt("KEY_CHAT_GROUP_MONEY_REGION_TOP", moneyRegionTop)
            LogUtil.d(
                "ChatGroupFragment",
                "money_region_x:" + DensityUtil.px2dp(location[0]) + ",y:" + DensityUtil.px2dp(location[1])
            )
        }
        ChatGroupRedArrivedDialog.show(
            mActivity,
            pageRefreshBean?.user_money ?: "0.00",
            money,
            moneyRegionTop,
            {
                requestUserInfo()
                if (backFromResultPage == true) {
                    countBackFromResult()
                }
                if (mNeedSendNewMsg == true) {
                    when (groupType) {
                        1 -> {
                            canAutoRefresh = true
                            startDelayOneRandomMessage(7)
                        }

                        3 -> {
                            pendingRedCheck = true
                            requestRedCheck()
                        }
                    }
                }
            },
            {
                mDatabind.c?.withdraw()
            }
        )
    }

    /**
     * The input area opens the popup only after page data has loaded; until then a toast asks the
     * user to wait.
     */
    private fun onMoneyClick(view: View) {
        if (mViewModel.pageData.value?.data == null) {
            ToastHelper.showToast("请耐心等待页面数据加载完成！")
        } else {
            showInputDialog()
        }
    }

    /*展示拆红包结果*/
    private fun showRedResult(result: ChatGroupResultBean?) {
        // An hb_type 2 red shows the arrival dialog right away and, in group 3, then asks for the
        // next red. Every other type opens the result page, and group 3 sets waitingForRedResult
        // so that the return asks for more.
        if (result == null) return
        if (currentRedEnvelope?.hb_type == 2) {
            // 触发到账动画
            showRedArrivedDialog(
                BigDecimal(result.hongbao_money ?: "0.00").toPlainString(),
                groupType == 3,
                backFromResultPage = false
            )
            return
        } else {
            if (groupType == 3) {
                waitingForRedResult = true
            }
            openResultPage(result)
        }
    }

    private fun openResultPage(result: ChatGroupResultBean) {
        // Stamps the group type on the result and passes it as JSON under
        // chat_group_take_red_result. It starts the page through resultLauncher, so
        // onActivityResult receives the amount.
        result.group_type = groupType
        val resultFragment: Fragment = ChatGroupResultFragment().apply {
            arguments = bundleOf("chat_group_take_red_result" to gson.toJson(result))
        }
        BaseReplaceFragmentActivity.start(resultFragment, mActivity, resultLauncher)
    }

    private fun goCountDownForSpellSpeedGroup() {
        LogUtil.d("ChatGroupFragment", "spell_speed_group_count_down_job:${countDownJob?.isCompleted}  ${countDownJob?.isCancelled} ${countDownJob?.isActive}")
        // A null job is not equal to false, so the first countdown can start. A job that has
        // finished, normally or by cancellation, also lets a new one start.
        if (countDownJob?.isCompleted == false) return

        // 查找需要倒计时的红包项
        val countDownRed = (0 until mAdapter.items.size)
            .mapNotNull { mAdapter.items[it] as? MessageLeftRedEnvelopeBean }
            .firstOrNull { it.hb_status == 1 }

        // Counts down the first red still at hb_status 1, using its expire value as seconds.
        // Example: expire 10 waits through ten one-second delays, then marks that red 3. A missing
        // or non-positive expire starts nothing.
        var countDownTime = countDownRed?.expire ?: 0
        LogUtil.d("ChatGroupFragment", "spell_speed_group_count_down:$countDownTime")
        // 如果找到符合条件的红包项并且倒计时有效，启动倒计时
        if (countDownRed != null && countDownTime > 0) {
            countDownJob =
                lifecycleScope.launch(Dispatchers.Main) {
                    while (countDownTime > 0) {
                        delay(1000L)
                        countDownTime--
                    }
                    setRedEnvelopeStatus(countDownRed, 3)
                }
            // 倒计时正常结束后请求下一个红包
            countDownJob?.invokeOnCompletion { error ->
                LogUtil.d(
                    "ChatGroupFragment",
                    "start_next_red:${error?.localizedMessage}  ${error?.message}"
                )
                // error is null only after a normal finish. A cancellation from a tap or from
                // onDestroyView skips the next-red request.
                if (error == null) {
                    pendingRedCheck = true
                    requestRedCheck()
                }
            }
        }
    }

    /**
     * Appends only the first message of the response. The notify position is the
     * lastInsertPosition chosen by the adapter observer when one is set, otherwise the last index.
     * With a single row nothing is notified. Auto-scroll follows only while canScrollToBottom is
     * true.
     */
    private fun onFeedMessage(data: ChatGroupFeedMessageBean?) {
        if (isFragmentGone() || data == null || (data.list?.size ?: 0) <= 0) return
        messageList = addMessageToList(data.list?.get(0), messageList!!)
        mAdapter.items = messageList!!

        val listSize = messageList?.size ?: 0
        if (listSize > 1) {
            // 计算插入位置，如果未找到有效位置，则使用列表末尾索引
            val insertPosition = if (lastInsertPosition == -1) listSize - 1 else lastInsertPosition
            // 确保插入位置不超过适配器数据集范围
            if (insertPosition < mAdapter.items.size) {
                mAdapter.notifyItemInserted(insertPosition)
                mAdapter.notifyItemRangeChanged(insertPosition - 1, listSize - 1)
            }
            if (canScrollToBottom) {
                mDatabind.recyclerView.smoothScrollToPosition(listSize - 1)
            }
        }
    }

    /**
     * 将消息转换为对应的列表数据并加入列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun addMessageToList(
        messageBean: ChatGroupMessageBean?,
        list: MutableList<Any>
    ): MutableList<Any>? {
        // Converts a server message by a Gson round trip into the adapter class for its type: 1 to
        // MessageLeftRedEnvelopeBean, 2 to MessageLeftTextBean, 3 to MessageRightTextBean, 4 to
        // MessageLeftADBean, anything else to Any. Type 1 always arrives with hb_status 1, and
        // every bean gets the current group_type. A conversion that throws is swallowed by
        // runCatching, leaving the list unchanged. Returns the given list, or null for a null
        // message.
        if (messageBean == null) return null
        if (messageBean.type == 1) {
            messageBean.hb_status = 1
        }
        messageBean.group_type = groupType
        val json = gson.toJson(messageBean)
        val itemClass: Class<*> = when (messageBean.type) {
            1 -> MessageLeftRedEnvelopeBean::class.java
            2 -> MessageLeftTextBean::class.java
            3 -> MessageRightTextBean::class.java
            4 -> MessageLeftADBean::class.java
            else -> Any::class.java
        }
        runCatching {
            val itemBean = gson.fromJson(json, itemClass)
            list.add(itemBean)
        }
        return list
    }

    /**
     * Counts returns from the result page against the cpad_switch_reward_run_view threshold and
     * shows ad entry 10015 when it is reached. The count persists in SpUtil but restarts at 0
     * whenever the threshold differs from backFromResultNum. Example with threshold 3: counts 1
     * and 2 are saved, the third return shows the entry and saves 0. A threshold of 0 or less
     * disables counting.
     */
    private fun countBackFromResult() {
        //没开通任务不统计
        val curBackFromResultNum = pageBean?.cpad_switch_reward_run_view ?: 0
        if (curBackFromResultNum > 0) {
            var backFromResultCount = SpUtil.getInt("KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT", 0)
            if (backFromResultNum != curBackFromResultNum) {
                backFromResultNum = curBackFromResultNum
                backFromResultCount = 0
            }
            backFromResultCount++
            LogUtil.d(
                "ChatGroupFragment",
                "back_from_count=$backFromResultCount  curBackFromResultNum=$curBackFromResultNum"
            )

            if (backFromResultCount >= curBackFromResultNum) {
                AdEntryHelper.show(mActivity, 10015)
                backFromResultCount = 0
            }
            SpUtil.putInt("KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT", backFromResultCount)
        }
    }

    /*上一个可拆红包标记为已领完*/
    private fun finishLastRedEnvelope() {
        // Only groups 1 and 2 act here. The first red still at hb_status 1 is set to 5, so a newly
        // arriving or expired red closes the open one.
        if (groupType != 1 && groupType != 2) return
        LogUtil.d("ChatGroupFragment", "finish_took_last_red start")
        for (position in 0 until mAdapter.items.size) {
            if (mAdapter.items[position] is MessageLeftRedEnvelopeBean) {
                val currentRedBean = mAdapter.items[position] as MessageLeftRedEnvelopeBean
                if (currentRedBean.hb_status == 1) {
                    LogUtil.d("ChatGroupFragment", "finish_took_last_red position=$position")
                    setRedEnvelopeStatus(currentRedBean, 5)
                    break
                }
            }
        }
    }

    /**
     * Finds the bean with indexOf, which compares with equals, then updates hb_status in place and
     * redraws that row. A bean that is not in the list changes nothing.
     */
    private fun setRedEnvelopeStatus(redEnvelopeBean: MessageLeftRedEnvelopeBean?, status: Int) {
        val index = mAdapter.items.indexOf(redEnvelopeBean)
        if (index != -1 && mAdapter.items[index] is MessageLeftRedEnvelopeBean) {
            (mAdapter.items[index] as MessageLeftRedEnvelopeBean).hb_status = status
            mAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Scans every row without stopping early and returns true if any red's hb_type is in types;
     * intArrayOf(3, 4) looks for newer reds. An empty list gives false.
     */
    @Synchronized
    private fun hasRedEnvelopeType(types: IntArray): Boolean {
        var found = false
        for (position in 0 until mAdapter.items.size) {
            val redBean = if (mAdapter.items[position] is MessageLeftRedEnvelopeBean) {
                mAdapter.items[position] as MessageLeftRedEnvelopeBean
            } else {
                null
            }
            if (redBean != null) {
                for (type in types) {
                    if (redBean.hb_type == type) {
                        found = true
                    }
                }
            }
        }
        return found
    }

    /**
     * 更新金额与任务数据
     */
    private fun onPageRefresh(data: ChatGroupPageRefreshBean?) {
        if (isFragmentGone() || data == null) return
        pageRefreshBean = data
        updateMoneyProgress()
    }

    /**
     * 拆完加速红包后检测是否过期
     */
    private fun onNewerRedExpire(data: ChatGroupNewerRedExpireBean?) {
        // When is_expire is false, it claims through takeNewerRed, which answers in
        // onNewerRedResult. When it is true or null, it clears the pending flag, marks the current
        // red 3 and restarts random messages.
        if (isFragmentGone() || data == null) return
        if (data.is_expire == false) {
            activity?.let { LoadingDialogHelper.show(it, "正在领取中") }
            mViewModel.takeNewerRed()
        } else {
            isRedPending = false
            setRedEnvelopeStatus(currentRedEnvelope, 3)
            //可插入下一个红包
            canAutoRefresh = true
            startDelayOneRandomMessage(9)
        }
    }

    /*拆完加速中的红包*/
    private fun onNewerRedResult(result: ChatGroupResultBean?) {
        // Unlike onRedResult, this always opens the result page. It marks the result is_newer_red
        // and sets waitingForRedResult so that the return asks for more messages.
        if (isFragmentGone() || result == null) return
        isRedPending = false
        currentRedEnvelope?.hb_status = 2
        setRedEnvelopeStatus(currentRedEnvelope, 2)
        waitingForRedResult = true
        result.is_newer_red = true
        openResultPage(result)
    }

    /**
     * 红包过期后，标记上一个红包已领完
     */
    private fun onExpireEvent(expired: Boolean?) {
        // Acts only on true and only for groups 1 and 2, where it closes the open red and frees
        // the pending flag.
        if (isFragmentGone() || expired != true) return
        LogUtil.d("ChatGroupFragment", "get_one_random_msg333:expire")
        if (groupType != 1 && groupType != 2) return
        finishLastRedEnvelope()
        isRedPending = false
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onMessageBack(data: ChatGroupMessageBackBean?) {
        // Handles the reply to a sent message. Every returned message is appended, the whole list
        // is redrawn, and the list jumps to the last row without animation. A red among them first
        // closes the open one, and in group 3 starts its countdown.
        if (isFragmentGone() || data == null) return

        val list = data.list
        val index =
            data.list?.indexOfFirst { it.type == 1 }
        if (index != -1) {
            finishLastRedEnvelope()
        }
        if (!list.isNullOrEmpty()) {
            for (chatGroupMessageBean in list) {
                messageList = addMessageToList(chatGroupMessageBean, messageList!!)
            }
        }
        mAdapter.items = messageList!!
        mAdapter.notifyDataSetChanged()
        mDatabind.recyclerView.scrollToPosition((messageList?.size ?: 0) - 1)
        if (groupType == 3 && index != -1) {
            //有红包倒计时
            goCountDownForSpellSpeedGroup()
        }
    }

    /**
     * 页面切回时，产生随机消息并处理待展示的拆红包结果
     */
    override fun onResume() {
        // Runs each time the page comes back. The random-message chain restarts, and the first
        // resume loads page data with type 1. A claim result that arrived while paused is shown
        // now from takeRedResult's current value.
        super.onResume()
        startDelayOneRandomMessage(2)
        if (firstResume) {
            firstResume = false
            loadFeedMessages(1)
        }
        // 检查是否有延迟的UI更新
        if (pendingResultRefresh) {
            pendingResultRefresh = false
            showRedResult(mViewModel.takeRedResult.value)
        }
        StatusBarUtil.refreshStatusBar(activity)
    }

    /*拆红包结果*/
    private fun onRedResult(result: ChatGroupResultBean?) {
        // Marks the current red claimed before deciding how to show it. When the fragment is not
        // resumed, the display waits for onResume through pendingResultRefresh. Groups 1 and 2
        // clear the pending flag here; openRedEnvelope never sets it for group 3.
        if (isFragmentGone() || result == null) return
        //当前消息更改为已拆
        currentRedEnvelope?.hb_status = 2
        setRedEnvelopeStatus(currentRedEnvelope, 2)
        if (isResumed) {
            showRedResult(result)
        } else {
            pendingResultRefresh = true
        }
        if (groupType == 1 || groupType == 2) {
            isRedPending = false
        }
    }

    /**
     * 监听随机产生的消息，添加到列表，刷新，并继续下一次随机消息
     */
    private fun onRandomMessage(chatGroupRandomMessageBean: ChatGroupRandomMessageBean?) {
        // An empty or missing response just reschedules. Otherwise only the first message is
        // appended, and a red anywhere in the response closes the open one first. Example: with 6
        // rows after adding, it notifies an insert at 5 and a range change starting at 4, which
        // also feeds the ad counter. The method ends by scheduling the next random message.
        if (isFragmentGone()) return
        val messageLists = chatGroupRandomMessageBean?.list
        if (chatGroupRandomMessageBean == null || (messageLists?.size ?: 0) <= 0) {
            startDelayOneRandomMessage(3)
            return
        }
        val hongBaoIndex =
            chatGroupRandomMessageBean.list?.indexOfFirst { it.type == 1 }
        if (hongBaoIndex != -1) {
            finishLastRedEnvelope()
        }
        messageList = addMessageToList(chatGroupRandomMessageBean.list?.get(0), messageList!!)
        mAdapter.items = messageList!!
        val itemCount = messageList?.size ?: 0
        if (itemCount > 1) {
            val insertPosition = itemCount - 1
            mAdapter.notifyItemInserted(insertPosition)
            mAdapter.notifyItemRangeChanged(itemCount - 2, itemCount - 1)
            if (canScrollToBottom) {
                mDatabind.recyclerView.smoothScrollToPosition(itemCount - 1)
            }
        }
        // 有红包倒计时
        if (groupType == 3 && hongBaoIndex != -1) {
            goCountDownForSpellSpeedGroup()
        }
        startDelayOneRandomMessage(4)
    }

    /**
     * 监听下一个红包的返回
     */
    private fun onNextRed(data: ChatGroupGetNextRedBean?) {
        // finish true shows the run-out toast and stops. An empty reply sets pendingRedCheck, so a
        // later requestRedCheck from a network change or a countdown end tries again. A red in the
        // reply starts the group-3 countdown.
        if (isFragmentGone()) return
        if (data?.finish == true) {
            ToastHelper.showToast(getString(R.string.chat_group_tip_red_run_out))
            return
        }
        if (data != null && (data.list?.size ?: 0) > 0) {
            messageList = addMessageToList(data.list?.get(0), messageList!!)
            mAdapter.items = messageList!!
            val itemCount = messageList?.size ?: 0
            if (itemCount > 1) {
                val insertPosition = itemCount - 1
                mAdapter.notifyItemInserted(insertPosition)
                mAdapter.notifyItemRangeChanged(itemCount - 2, itemCount - 1)
                if (canScrollToBottom) {
                    mDatabind.recyclerView.smoothScrollToPosition(insertPosition)
                }
            }
            val index =
                data.list?.indexOfFirst { it.type == 1 }
            if (groupType == 3 && index != -1) {
                //有红包倒计时
                goCountDownForSpellSpeedGroup()
            }
        } else {
            pendingRedCheck = true
        }
    }

    /*请求下一个红包*/
    @Synchronized
    private fun requestRedCheck() {
        if (pendingRedCheck && !isFragmentGone() && isVisible) {
            if (AppForegroundHelper.isForeground(mActivity!!)) {
                pendingRedCheck = false
                mViewModel.requestNextRed(groupType.toString())
            }
        }
    }

    /**
     * 处理修改金额、进度值
     */
    @SuppressLint("SetTextI18n")
    private fun updateMoneyProgress() {
        // Pushes the balance to userMoney. The withdraw progress bar shows only when has_de_tx is
        // not 1 and video_num is positive. Example: video_num 5 and user_video_num 2 set max 5,
        // progress 2 and the text 2/5.
        mViewModel.userMoney.value = pageRefreshBean?.user_money.toString()
        if (pageRefreshBean?.ew_tx_task?.has_de_tx == 1) {
            mDatabind.includeMoneyWithdrawProgress.root.gone()
            return
        }
        val videoNum = pageRefreshBean?.ew_tx_task?.video_num ?: 0
        val userVideoNum = pageRefreshBean?.ew_tx_task?.user_video_num ?: 0
        if (videoNum > 0) {
            mDatabind.includeMoneyWithdrawProgress.apply {
                if (root.visibility != View.VISIBLE) {
                    root.visible()
                }
                progressBar.max = videoNum
                progressBar.progress = userVideoNum
                tvProgress.text = "${progressBar.progress}/${progressBar.max}"
            }
        } else {
            mDatabind.includeMoneyWithdrawProgress.root.gone()
        }
    }

    /**
     * 页面数据返回后更新界面
     */
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun updatePageContent() {

        // Enables pull-to-refresh, which initView disabled, and stops any refresh animation still
        // running.
        mDatabind.refreshLayout.apply {
            setEnabledRefresh(true)
            setRefreshing(false)
        }
        // 更新群组信息
        mDatabind.tvTitle.text = "$groupName(${pageBean?.people_num})"
        // Copies page fields into pageRefreshBean, so the money, progress and withdraw views read
        // the same bean that later refresh responses replace. The task fields are copied only when
        // ew_tx_task already exists.
        pageRefreshBean?.apply {
            user_money = pageBean?.user_money
            ew_tx_task?.apply {
                sy_dk_num = pageBean?.sy_dk_num
                user_video_num = pageBean?.user_video_num
                video_num = pageBean?.video_num
                has_de_tx = pageBean?.has_de_tx
            }
            hb_tx_task = pageBean?.hb_tx_task
        }
        updateMoneyProgress()
        // 获取消息列表并更新UI状态
        var insertIndex = 0
        // pageActionType 1 rebuilds the list from scratch; 2 merges a loaded batch into the
        // current rows.
        when (pageBean?.pageActionType) {
            // 首次进聊天室
            1 -> {
                messageList?.clear()
                pageBean?.list?.let { list ->
                    if (list.isNotEmpty()) {
                        for (chatGroupMessageBean in list) {
                            messageList = addMessageToList(chatGroupMessageBean, messageList!!)
                        }
                    }
                }
            }

            // 代表加载更多
            2 -> {
                val moreRedIndex =
                    pageBean?.list?.indexOfFirst { it.type == 1 }
                if (moreRedIndex != -1) {
                    finishLastRedEnvelope()
                }
                var messageLists: MutableList<Any>? = mutableListOf()
                pageBean?.list?.let { list ->
                    if (list.isNotEmpty()) {
                        for (chatGroupMessageBean in list) {
                            messageLists =
                                addMessageToList(chatGroupMessageBean, messageLists!!)
                        }
                        val listSize = messageLists?.size ?: 0
                        insertIndex = if (listSize > 0) {
                            listSize - 1
                        } else 0

                        // Load-more rows go to the top when pullMoreAddPosition is 1, otherwise
                        // after the current rows. insertIndex is the batch's last index (4 for
                        // five rows), which is the last loaded row when the batch went to the top.
                        if (listSize > 0) {
                            messageList?.addAll(
                                if (pageBean?.pullMoreAddPosition == 1) 0 else mAdapter.items.size,
                                messageLists!!
                            )
                        }
                    }
                }
            }
        }
        mAdapter.items = messageList!!
        mAdapter.notifyDataSetChanged()
        when (pageBean?.pageActionType) {
            1 -> {
                if (pageBean?.finish == true) {
                    ToastHelper.showToast(getString(R.string.chat_group_tip_red_run_out))
                }
                mDatabind.recyclerView.smoothScrollToPosition((messageList?.size ?: 0) - 1)
                // In group 1, a newer red (hb_type 3 or 4) in the list delays random messages by
                // 10 s through delayedRefreshRunnable; a tap on that red cancels the delay.
                // Without one, random messages start now.
                if (groupType == 1) {
                    if (hasRedEnvelopeType(intArrayOf(3, 4))) {
                        waitingForScrollDelay = true
                    } else {
                        //可插入下一个红包
                        canAutoRefresh = true
                        startDelayOneRandomMessage(5)
                    }
                    if (waitingForScrollDelay) {
                        waitingForScrollDelay = false
                        mDatabind.recyclerView.postDelayed(
                            delayedRefreshRunnable,
                            10000L
                        )
                    }
                } else {
                    // Other groups already got canAutoRefresh in initView, so their chain starts
                    // at once.
                    startDelayOneRandomMessage(6)
                }
            }

            2 -> {
                mDatabind.recyclerView.scrollToPosition(insertIndex)
            }
        }
        // 判断是否需要倒计时处理
        val redIndex = pageBean?.list?.indexOfFirst { it.type == 1 }
        if (groupType == 3 && redIndex != -1) {
            goCountDownForSpellSpeedGroup()
        }
        val isShowAd = pageBean?.cpad_switch_mrscjrhbqym
        // Shows ad entry 10014 when the switch is 1 and either DateUtil reports today as unmarked
        // for 63 or no entry date was stored. The current date is then saved under
        // KEY_ENTER_CHAT_GROUP.
        if (isShowAd == 1) {
            if (!DateUtil.isTodayMarked(63)
                || TextUtils.isEmpty(
                    SpUtil.getString(
                        "KEY_ENTER_CHAT_GROUP",
                        ""
                    )
                )
            ) {
                AdEntryHelper.show(mActivity, 10014)
                SpUtil.putString("KEY_ENTER_CHAT_GROUP", DateUtil.getCurrentDate())
            }
        }
    }

    //初始化相关

    override fun initData() {
        // Binds this fragment, a new Controller and the view model to the layout variables m, c
        // and vm. showInputDialog and showRedArrivedDialog reach the Controller through c.
        mDatabind.m = this
        mDatabind.c = Controller()
        mDatabind.vm = mViewModel
        mDatabind.tvTitle.text = groupName
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Saved state wins over arguments for type and name, matching what onSaveInstanceState
        // writes.
        groupType = if (savedInstanceState != null) {
            savedInstanceState.getInt("chat_group_type", -1)
        } else {
            arguments?.getInt("chat_group_type", -1)
        }
        groupName = savedInstanceState?.getString("chat_group_name", "")
            ?: arguments?.getString("chat_group_name", "")
        val isLegalJump: Any? = savedInstanceState?.getString("chat_group_is_legal_jump", "")
            ?: arguments?.getBoolean("chat_group_is_legal_jump", false)
        // With no saved state, a false chat_group_is_legal_jump argument stops setup by throwing
        // IllegalAccessError.
        if (isLegalJump == false) {
            throw IllegalAccessError("Please use 'ChatGroupJumpHelper' to jump!")
        }
        LogUtil.d("ChatGroupFragment", "groupType:$groupType  groupName:$groupName")
        // 非1类型的群直接允许产生随机消息
        when (groupType) {
            // Only group 1 waits; it gets canAutoRefresh later from updatePageContent or
            // delayedRefreshRunnable.
            1 -> {}
            else -> canAutoRefresh = true
        }
        // 禁止下拉刷新
        mDatabind.refreshLayout.setEnabledRefresh(false)

        // The check keeps a second initView on the same instance from registering twice;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initStatusBar()
        registerActivityResult()
        registerNetworkReceiver()
        initListeners()
        setupAdapter()
        setupTouchListener()

    }

    /** Keeps type and name for initView, which prefers the saved state when the screen is recreated. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("chat_group_type", groupType ?: -1)
        outState.putString("chat_group_name", groupName)
    }

    // 事件处理

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatGroupFinishEvent(event: ChatGroupFinishEvent?) {
        // Continues a claim after a reward video. Events from other pages are dropped by comparing
        // pageHash with this fragment's hashCode, repeats within 800 ms are dropped, and the
        // current red must still pass canOpenRedEnvelope. For type 24002, adType 10001 with action
        // take_newer_red runs the expiry check; other 10001 events and adType 10002 to 10004 claim
        // directly. Any other adType does nothing.
        if (isFragmentGone() || event == null) return

        // 只处理本页面发起的事件
        if (event.pageHash != hashCode()) return
        if (!ClickUtil.canClick("ChatGroupFinishEvent", 800)) return
        LogUtil.d("ChatGroupFragment", "finish_video_event:${gson.toJson(event)}")
        // 当前红包就绪检查
        if (!canOpenRedEnvelope(currentRedEnvelope)) return
        // 事件类型筛选
        if (event.type != 24002) return
        currentRedEnvelope ?: return

        when (event.adType) {
            10001 -> {
                val action = event.action
                if (TextUtils.equals(action, "take_newer_red")) {
                    checkNewerRedExpire(2)
                } else {
                    receiveRedEnvelope(3)
                }
            }

            10002, 10003, 10004 -> {
                receiveRedEnvelope(4)
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_chat_group

    /**
     * Click handlers reached through the binding variable c, set in initData.
     */
    inner class Controller {
        //发送消息
        fun onClickSend(source: Int) {
            // Adds the user's own text as a type-3 right-side row, clears the input and asks the
            // view model for a reply, which arrives in onMessageBack. Repeat taps within 800 ms
            // and blank text are refused. The row is notified and a reply requested only when the
            // list then holds more than one row.
            if (!ClickUtil.canClick("send_msg", 800)) return
            LogUtil.d("ChatGroupFragment", "click_send")
            val content = mViewModel.inputContent.value?.trim()
            if (TextUtils.isEmpty(content)) {
                ToastHelper.showToast(getString(R.string.chat_group_what_you_say))
                return
            }
            messageList ?: return
            if (isFragmentGone()) return
            val messageBean = MessageRightTextBean()
            messageBean.msg = content
            val nickName = UserInfoManager.getInstance().getNickName()
            messageBean.name = if (TextUtils.isEmpty(nickName)) "我" else nickName
            messageBean.touxiang = UserInfoManager.getInstance().getAvatar()
            // 标记为自己发送的消息
            messageBean.type = 3
            // Source 1, the send button on the page rather than in the input popup, makes the next
            // showInputDialog build a new popup.
            if (source == 1) {
                // 刷新input框
                resetInputOnSend = true
            }
            // 界面输入框内容处理
            mViewModel.inputContent.value = ""
            mDatabind.includeInput.tvSend.isActivated = false
            // 更新消息列表并自动滚动
            messageList?.add(messageBean)
            val itemCount = messageList?.size ?: 0
            if (itemCount > 1) {
                val insertPosition = itemCount - 1
                mAdapter.notifyItemInserted(insertPosition)
                mAdapter.notifyItemRangeChanged(itemCount - 2, insertPosition)
                mDatabind.recyclerView.scrollToPosition(insertPosition)

                mViewModel.requestMessageBack(groupType.toString())
            }
        }

        //返回上一页
        fun onClickBack() {
            LogUtil.d("ChatGroupFragment", "click_back")
            activity?.finish()
        }

        //提现
        fun withdraw() {
            LogUtil.d("ChatGroupFragment", "click_withdraw")
            // Needs hb_tx_task from a refresh or page response. The balance, total_num and lq_num
            // go to the withdraw entry, and its callback refreshes user info.
            if (pageRefreshBean?.hb_tx_task == null) return
            LogUtil.d(
                "ChatGroupFragment",
                "withdraw_info_json:${gson.toJson(pageRefreshBean?.hb_tx_task)}"
            )
            val taskInfo = pageRefreshBean?.hb_tx_task
            WithdrawEntryHelper.getInstance().showWithdrawEntry(
                mActivity,
                this@ChatGroupFragment,
                pageRefreshBean?.user_money?.toDouble() ?: 0.0,
                taskInfo?.total_num ?: 0,
                taskInfo?.lq_num ?: 0,
                callback = {
                    requestUserInfo()
                }
            )
        }

        //打款达标
        fun onClickWithdrawProgress() {
            // Checks run in order. No remaining chances (sy_dk_num) shows a toast, and no task
            // (video_num 0) also hides the bar. Unfinished videos open a tip with the remaining
            // count, e.g. 5 total and 2 done gives 3. All done opens NineLotteryFragment, whose
            // close refreshes user info.
            if (!ClickUtil.canClick("send_msg", 800)) return
            val totalTaskNum = pageRefreshBean?.ew_tx_task?.video_num ?: 0
            val completedTaskNum = pageRefreshBean?.ew_tx_task?.user_video_num ?: 0
            val remainingTaskNum = pageRefreshBean?.ew_tx_task?.sy_dk_num ?: 0
            if (remainingTaskNum <= 0) {
                ToastHelper.showToast("今日打款机会已用完，请明日再来！")
                return
            }
            if (totalTaskNum <= 0) {
                mDatabind.includeMoneyWithdrawProgress.root.gone()
                ToastHelper.showToast("暂无现金打款任务！")
                return
            }
            if (completedTaskNum < totalTaskNum) {
                ChatGroupMoneyWithdrawTipDialog.show(
                    mActivity,
                    totalTaskNum - completedTaskNum,
                    remainingTaskNum
                )
            } else {
                val lotteryFragment = NineLotteryFragment.newInstance()
                lotteryFragment.setOnCloseListener {
                    //界面关闭后刷新
                    requestUserInfo()
                }
                lotteryFragment.showDialog(this@ChatGroupFragment.parentFragmentManager)
            }
        }
    }

    //生命周期管理

    override fun onDestroyView() {
        // Tears down what initView set up: the loading dialog, both coroutines, the EventBus
        // registration and the network receiver. Cancelling countDownJob here keeps its completion
        // handler from requesting another red.
        LoadingDialogHelper.dismiss()
        countDownJob?.run {
            if (!isCancelled) {
                cancel() // 取消倒计时任务
            }
        }
        randomMessageJob?.run {
            if (!isCancelled) {
                cancel() // 取消随机消息任务
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mActivity?.unregisterReceiver(networkReceiver)
        super.onDestroyView()
    }

    //接口回调

    override fun onApiRetry() {
        // A retry reloads with type 1, the same load the first onResume makes.
        loadFeedMessages(1)
    }

    /**
     * Sends the load type and group type as text, with page 1 by default; the response arrives in
     * onPageData.
     */
    private fun loadFeedMessages(type: Int, page: Int? = 1) {
        mViewModel.requestPageData(
            type.toString(),
            groupType.toString(),
            page
        )
    }
}
