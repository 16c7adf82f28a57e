/*
 * Walks the withdraw entry, opened from the first group's balance, through its tips, binding
 * steps, payment dialog and review dialog against the backend. openGroup sets the server balance
 * before the page loads, and tapBalance waits for that balance and then for the entry's withdraw
 * info. The test subscribes itself to EventBus, so adIds records each CommonEvent payload (a
 * rewarded ad's id) in order. pass() lets 600 ms go by between taps.
 */
package com.garrilix.feed.ui.dialog

import android.Manifest
import android.os.Looper
import android.widget.TextView
import com.garrilix.common.event.CommonEvent
import com.garrilix.common.widget.NumberFlipView
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.AppTestSupport
import com.garrilix.testing.AppTestSupport.findByText
import com.garrilix.testing.AppTestSupport.idleUntil
import java.math.BigDecimal
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WithdrawFlowTest {
    private val backend = AppTestSupport.startBackend()
    private val adIds = ArrayList<Any?>()

    @Before
    fun setUp() {
        // Granted on the shadow application before any page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        // EventBus.getDefault() is shared across tests, so this instance stops receiving events
        // before the next test begins.
        EventBus.getDefault().unregister(this)
        backend.stop()
    }

    @Subscribe
    fun onAdRewarded(event: CommonEvent) {
        // Without a thread mode, EventBus delivers on the posting thread inside post(), so the id
        // is in adIds as soon as the posting click returns.
        adIds.add(event.payload())
    }

    private fun openGroup(balance: String): ChatGroupFragment {
        // Set before the group loads, so the group's first balance read returns it.
        backend.state.balance = BigDecimal(balance)
        val activity = AppTestSupport.openFromLauncher("红包福利群", BaseReplaceFragmentActivity::class.java)
        return activity.supportFragmentManager.fragments.single() as ChatGroupFragment
    }

    /** Taps the group's balance; the entry opens with the server's withdraw info. */
    private fun ChatGroupFragment.tapBalance(): WithdrawTaskDialog1 {
        // setScale(2) gives the shown form, turning 12.5 into 12.50; it throws if the balance has
        // more than two decimals.
        shows(backend.state.balance.setScale(2).toPlainString())
        mDatabind.includeMoney.root.performClick()
        // The entry fragment exists only after the click, and its view model's withdraw info only
        // after the server answers.
        idleUntil { entry()?.mViewModel?.withdrawInfo != null }
        return entry()!!
    }

    /**
     * The entry is a child fragment of the group; the result is null when none, or more than one,
     * is attached.
     */
    private fun ChatGroupFragment.entry() = childFragmentManager.fragments.filterIsInstance<WithdrawTaskDialog1>().singleOrNull()

    private fun ChatGroupFragment.shows(money: String) = idleUntil { mDatabind.includeMoney.tvMoney.text == money }

    /** Lets the click guard's interval pass. */
    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun latest() = ShadowDialog.getLatestDialog()

    private fun find(text: String) = findByText(latest().window!!.decorView, text)

    /** Taps [text] in the latest dialog, then waits until [next] shows. */
    private fun tap(text: String, next: String = text) {
        // next defaults to text, for taps whose label is still shown in the newest dialog.
        find(text)!!.performClick()
        idleUntil { find(next) != null }
    }

    /**
     * A 0.10 balance is refused for its size. After the server balance rises to 12.00 with no
     * withdrawals left, the refusal is for chances and nothing is paid.
     */
    @Test
    fun lowBalanceAndNoChanceShowTheirTipsAndClosingRefreshesTheGroup() {
        val group = openGroup("0.10")
        val entry = group.tapBalance()
        assertEquals("0.10", entry.mDatabind.tvBalance.text)
        entry.mDatabind.btnWithdraw.performClick()
        assertNotNull(find("账户红包余额不足"))
        find("我知道了")!!.performClick()

        backend.state.balance = BigDecimal("12.00")
        // Equal counts use up every chance, so the reopened entry shows 3/3.
        backend.state.lqNum = backend.state.totalNum
        pass()
        // Closing the entry refetches the group's balance and removes the entry.
        entry.mDatabind.btnClose.performClick()
        group.shows("12.00")
        assertFalse(entry.isAdded)

        val again = group.tapBalance()
        assertEquals("今日已提现 3/3 次", again.mDatabind.tvChances.text)
        pass()
        again.mDatabind.btnWithdraw.performClick()
        assertNotNull(find("可提现次数不足"))
        assertEquals(BigDecimal("12.00"), backend.state.balance)
        again.dismiss() // no entry left listening for the next test's ad rewards
    }

    /**
     * The first confirm fails for an unbound account and plays no ad. Binding plays ad 999, pays
     * out the whole balance and counts one withdrawal.
     */
    @Test
    fun unboundWechatAsksToBindThenTheAdPlaysAndTheWithdrawIsPaid() {
        val group = openGroup("12.50")
        group.tapBalance().mDatabind.btnWithdraw.performClick()
        tap("确定", "微信打款失败")
        assertTrue(adIds.isEmpty())

        tap("去绑定", "开心收下")
        assertEquals(listOf<Any?>(999), adIds)
        assertEquals(BigDecimal("0.00"), backend.state.balance)
        assertEquals(1, backend.state.lqNum)
        // MakePaymentDialog counts up to the amount paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After 2 s of counting, the texts of NumberFlipView's child text views join to the amount
        // paid.
        val amount = latest().findViewById<NumberFlipView>(R.id.layAmountTv)
        assertEquals("12.50", (0 until amount.childCount).joinToString("") { (amount.getChildAt(it) as TextView).text })

        pass()
        find("开心收下")!!.performClick()
        // Accepting refreshes the group to 0.00 and closes the entry.
        group.shows("0.00")
        assertNull(group.entry())
    }

    /**
     * 88.00 takes the Alipay path and asks for confirmation before anything is deducted.
     * Confirming submits it for review, plays ad 999 and empties the balance.
     */
    @Test
    fun bigAmountIsVerifiedBeforeItIsSubmittedAndShowsTheReviewDialog() {
        val group = openGroup("88.00")
        group.tapBalance().mDatabind.btnWithdraw.performClick()
        tap("支付宝")
        tap("确定", "支付宝打款失败")
        tap("去绑定", "确认提现")
        val message = latest().findViewById<TextView>(R.id.tv_msg).text.toString()
        // The message doubles as the assertion message, so a failure shows it.
        assertTrue(message, message.contains("88.00"))
        // Nothing is deducted until the confirmation.
        assertEquals(BigDecimal("88.00"), backend.state.balance)

        tap("确认提现", "提现申请已提交")
        assertEquals(listOf<Any?>(999), adIds)
        assertEquals(BigDecimal("0.00"), backend.state.balance)
        assertNotNull(find("+88.0"))
        find("关闭")!!.performClick()
        idleUntil { group.entry() == null }
    }
}
