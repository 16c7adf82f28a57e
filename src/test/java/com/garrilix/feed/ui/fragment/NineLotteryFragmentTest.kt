/*
 * Covers the lottery opened from a group's progress row and the two ad entry dialogs shown on
 * MainActivity. Draw results are checked against the backend's state: the chances left in syDkNum
 * and the balance change after each draw. Rewarded ad ids are collected from CommonEvent into
 * adIds, but only the second test registers for them.
 */
package com.garrilix.feed.ui.fragment

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.garrilix.common.event.CommonEvent
import com.garrilix.feed.MainActivity
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.AppTestSupport
import com.garrilix.testing.AppTestSupport.findByText
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AdEntryHelper

@RunWith(RobolectricTestRunner::class)
class NineLotteryFragmentTest {
    private val backend = AppTestSupport.startBackend()
    private val adIds = ArrayList<Any?>()

    @After
    fun stop() {
        backend.stop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onAdRewarded(event: CommonEvent) {
        adIds.add(event.payload())
    }

    @Test
    fun progressClickOpensLotteryWhoseDrawShowsTheServersAnswer() {
        val state = backend.state
        // Both video counts are made equal before the group loads.
        state.userVideoNum = state.videoNum
        val fm = AppTestSupport.openFromLauncher("红包福利群", BaseReplaceFragmentActivity::class.java).supportFragmentManager
        val progress = fm.fragments.filterIsInstance<ChatGroupFragment>().single().mDatabind.includeMoneyWithdrawProgress.root
        // The progress row shows only once the group's data has arrived, so the click waits for
        // it.
        AppTestSupport.idleUntil { progress.isShown }
        progress.performClick()
        // The lottery is added to the activity's fragment manager under the tag
        // NineLotteryFragment.
        AppTestSupport.idleUntil { fm.findFragmentByTag("NineLotteryFragment") != null }
        val lottery = fm.findFragmentByTag("NineLotteryFragment") as NineLotteryFragment

        val chances = state.syDkNum
        val before = state.balance
        // One draw costs one server chance, and the credit is read back as the balance change.
        var result = draw(lottery)
        assertEquals(chances - 1, state.syDkNum)
        val won = state.balance.subtract(before)
        // The drawn cell and the result dialog show what the server credited.
        val texts = if (won.signum() > 0) listOf("${won.toPlainString()}元", "${won.toPlainString()}元", "当前余额：${state.balance.toPlainString()}元")
        else listOf("谢谢参与", "很遗憾，这次没有抽中")
        // texts[0] is looked for in the lottery's own view, and the remaining texts in the result
        // dialog.
        assertNotNull(findByText(lottery.requireView(), texts[0]))
        texts.drop(1).forEach { assertNotNull(it, findByText(result.window!!.decorView, it)) }
        closeResult(result)

        // No chance left: NineLotteryResultDialog2 says so and nothing is credited.
        state.syDkNum = 0
        val balance = state.balance
        result = draw(lottery)
        assertNotNull(findByText(result.window!!.decorView, "今日抽奖机会已用完，明天再来吧"))
        assertEquals(balance, state.balance)
        closeResult(result)

        lottery.requireView().findViewById<View>(R.id.lotteryCloseBtn).performClick()
        // Lets the queued fragment removal run before the tag lookup.
        AppTestSupport.idleUntil { true }
        assertNull(fm.findFragmentByTag("NineLotteryFragment"))
    }

    /**
     * Each id shows its own titled dialog, its open button closes the dialog and plays the ad, and
     * the rewards arrive in tap order.
     */
    @Test
    fun adEntryDialogsOpenForTheirIdsAndTheirOpenButtonPlaysTheAd() {
        EventBus.getDefault().register(this)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // mapOf keeps insertion order, so 10014 is shown before 10015, matching the final list.
        mapOf(10014 to "今日进群红包", 10015 to "额外惊喜红包").forEach { (id, title) ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past ClickGuard
            AdEntryHelper.show(activity, id)
            val dialog = ShadowDialog.getLatestDialog()
            assertNotNull(findByText(dialog.window!!.decorView, title))
            dialog.findViewById<View>(R.id.redPaperOpenBtn).performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf<Any?>(10014, 10015), adIds)
    }

    /** Taps draw and waits for the result dialog. */
    private fun draw(lottery: NineLotteryFragment): Dialog {
        // getLatestDialog keeps returning the earlier dialog until a new one shows, so the wait
        // compares by identity.
        val previous = ShadowDialog.getLatestDialog()
        lottery.requireView().findViewById<View>(R.id.lotteryDrawBtn).performClick()
        AppTestSupport.idleUntil { ShadowDialog.getLatestDialog() !== previous }
        return ShadowDialog.getLatestDialog()
    }

    /** Taps the result's button, past ClickGuard's half second, and checks that it closes. */
    private fun closeResult(result: Dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        result.findViewById<View>(R.id.lotteryResultOkBtn).performClick()
        assertFalse(result.isShowing)
    }
}
