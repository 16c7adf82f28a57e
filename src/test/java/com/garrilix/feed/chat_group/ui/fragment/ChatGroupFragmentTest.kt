/*
 * Exercises ChatGroupFragment under Robolectric against a backend started for each test. Pages
 * open from the launcher by group name, and open() returns only once the server's answer has
 * filled the title. App time moves only through pass(), which runs the main looper's delayed
 * tasks, while until() polls for backend answers. The row helpers bind items through the list's
 * own adapter so taps reach the item's views. The tests treat hb_status 1 as open, 2 as taken and
 * 3 as expired.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.AppTestSupport
import com.garrilix.testing.AppTestSupport.findByText
import java.math.BigDecimal
import java.time.Duration
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatGroupFragmentTest {
    /**
     * Each test gets a new instance and so a fresh backend state; stop() ends it afterwards.
     */
    private val backend = AppTestSupport.startBackend()

    @After
    fun stop() = backend.stop()

    private fun open(name: String): ChatGroupFragment {
        val activity = AppTestSupport.openFromLauncher(name, BaseReplaceFragmentActivity::class.java)
        val fragment = activity.supportFragmentManager.fragments.single() as ChatGroupFragment
        // The title reads the group name, an opening parenthesis and the member count, and it
        // appears only after the server answers.
        until { fragment.mDatabind.tvTitle.text.startsWith("$name(") }
        return fragment
    }

    /** Waits for the backend (generously, for busy machines). */
    private fun until(condition: () -> Boolean) = AppTestSupport.idleUntil(15_000, condition)

    /** Lets [seconds] of the app's time pass. */
    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The adapter's backing list, so an index here is also the row's adapter position.
     */
    private fun ChatGroupFragment.items() = (mDatabind.recyclerView.adapter as MultiTypeAdapter).items

    /** The row of item [index], made and bound by the list's adapter. */
    private fun ChatGroupFragment.row(index: Int): View {
        // A fresh holder is created and bound instead of reading the RecyclerView's children, so
        // rows that were never laid out or are off screen still work.
        val adapter = mDatabind.recyclerView.adapter as MultiTypeAdapter
        val holder = adapter.createViewHolder(mDatabind.recyclerView, adapter.getItemViewType(index))
        adapter.bindViewHolder(holder, index)
        return holder.itemView
    }

    /**
     * The newest red of that hb_type; last throws if the list has none.
     */
    private fun ChatGroupFragment.red(hbType: Int) =
        items().filterIsInstance<MessageLeftRedEnvelopeBean>().last { it.hb_type == hbType }

    /**
     * indexOf finds the red's current position, so the tap reaches the right row even after
     * messages were inserted.
     */
    private fun ChatGroupFragment.tap(red: MessageLeftRedEnvelopeBean) =
        row(items().indexOf(red)).findViewById<View>(R.id.layRed).performClick()

    /**
     * Parsed as BigDecimal, whose equals also compares scale: 0.35 matches a shown 0.35 but not
     * 0.350.
     */
    private fun ChatGroupFragment.money() = BigDecimal(mDatabind.includeMoney.tvMoney.text.toString())

    /**
     * Null when the latest dialog has no view with that text, so callers assert with !!.
     */
    private fun dialogText(text: String) = findByText(ShadowDialog.getLatestDialog().window!!.decorView, text)

    /** Opens the result page the fragment started, closes it and hands its result back; returns the money. */
    private fun ChatGroupFragment.passResultPage(): String {
        val chat = shadowOf(requireActivity())
        // Plain starts are listed too, with request code -1.
        until { (chat.peekNextStartedActivityForResult()?.requestCode ?: -1) >= 0 }
        // Taking the start removes it from the shadow's queue, so a later passResultPage sees only
        // newer starts.
        val started = chat.nextStartedActivityForResult
        val page = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started.intent).setup().get()
        // The page has set its result by the time setup() returns. The money extra is what the
        // page shows and what the arrival dialog must add.
        val money = shadowOf(page).resultIntent.getStringExtra("chat_group_get_money")!!
        findByText(page.window.decorView, "${money}元")!!
        // The accept button must finish the page; its result is then handed back as the chat
        // activity's activity result.
        findByText(page.window.decorView, "开心收下")!!.performClick()
        assertTrue(page.isFinishing)
        chat.receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        return money
    }

    /** Closes the arrival dialog of [money] and waits until the balance shows it. */
    private fun ChatGroupFragment.closeArrived(money: String, before: BigDecimal) {
        // Example: a balance of 0.00 and money 0.35 give 0.35, so the dialog must read +0.35元 and
        // a current balance of 0.35元.
        val after = before + BigDecimal(money)
        dialogText("+${money}元\n当前余额：${after}元")!!
        dialogText("关闭")!!.performClick()
        // The balance line updates only after the dialog closes, so the test waits instead of
        // checking at once.
        until { money() == after }
    }

    /**
     * Fresh backend state means every group starts at 0.00 and 0/3 progress, with a title of the
     * name followed by digits in parentheses.
     */
    @Test
    fun eachGroupOpensWithTitleMembersBalanceAndProgress() {
        listOf("红包福利群", "红包秒抢群", "拼手速群").forEach { name ->
            val fragment = open(name)
            assertTrue(fragment.mDatabind.tvTitle.text.matches(Regex("$name\\(\\d+\\)")))
            assertEquals("0.00", fragment.mDatabind.includeMoney.tvMoney.text.toString())
            assertEquals("0/3", fragment.mDatabind.includeMoneyWithdrawProgress.tvProgress.text.toString())
        }
    }

    @Test
    fun aRecreatedGroupKeepsItsName() {
        // recreate() destroys the activity and builds a new one; idling lets the new one reach
        // RESUMED.
        open("拼手速群").requireActivity().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The recreated activity is the only resumed one, and its new fragment must load the same
        // group's title again.
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<BaseReplaceFragmentActivity>().single()
        val fragment = activity.supportFragmentManager.fragments.single() as ChatGroupFragment
        until { fragment.mDatabind.tvTitle.text.startsWith("拼手速群(") }
    }

    /**
     * Three random messages arrive 5 s apart, an ad row follows the third with no more time
     * passing, and a pull-down adds five older text messages at the top.
     */
    @Test
    fun randomMessagesArriveOnTheirTimerAnAdRowFollowsAndPullDownLoadsMore() {
        val fragment = open("红包秒抢群")
        val first = fragment.items().size
        // The n-th 5 s step must bring at least n new items in total since opening.
        for (n in 1..3) {
            pass(5)
            until { fragment.items().size >= first + n }
        }
        // first + 4 counts the three messages plus the ad row.
        until { fragment.items().size == first + 4 }
        assertTrue(fragment.items()[first + 3] is MessageLeftADBean)
        assertEquals("广告 chat_group", ((fragment.row(first + 3) as ViewGroup).getChildAt(0) as TextView).text)

        // SwipeRefreshLayout has no public way to fire its refresh listener, so the private
        // mListener field is read by reflection and called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(fragment.mDatabind.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // first + 9 is the four items above plus five loaded ones. The next line finds these at
        // the front of the list, and the spinner must have stopped.
        until { fragment.items().size == first + 9 }
        assertTrue(fragment.items().take(5).all { it is MessageLeftTextBean })
        assertTrue(!fragment.mDatabind.refreshLayout.isRefreshing)
    }

    /**
     * An empty send gives a hint toast. A real send adds the user's message, and only replies from
     * others follow it.
     */
    @Test
    fun sentMessageGetsRepliesAndAnEmptyOneItsToast() {
        val fragment = open("红包秒抢群")
        fragment.mDatabind.includeInput.tvSend.performClick()
        assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast())

        // A second passes between taps, longer than ClickGuard's half-second window.
        pass(1)
        // Tapping the input bar opens the input dialog, and typing there also activates the page's
        // send button.
        fragment.mDatabind.includeInput.root.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etInput).setText("大家好")
        assertTrue(fragment.mDatabind.includeInput.tvSend.isActivated)
        dialogText("发送")!!.performClick()
        // The newest right-side message is the one just sent; every item after it must be a
        // left-side text reply.
        val sent = fragment.items().indexOfLast { it is MessageRightTextBean }
        assertEquals("大家好", (fragment.items()[sent] as MessageRightTextBean).msg)
        until { fragment.items().size > sent + 1 }
        assertTrue(fragment.items().drop(sent + 1).all { it is MessageLeftTextBean })
    }

    /**
     * Each hb_type has its own path to the arrival dialog, and every credit raises the shown
     * balance by exactly the amount reported.
     */
    @Test
    fun openRedIsTakenByItsTypesPathAndTheBalanceGrowsByTheCredit() {
        // Group 1: hb_type 1 through a reward video and the result page.
        val group1 = open("红包福利群")
        group1.tap(group1.red(1))
        // A second passes so the delayed steps after the tap can run before the result page is
        // looked for.
        pass(1)
        group1.closeArrived(group1.passResultPage(), BigDecimal("0.00"))
        // One taken red moves the withdraw progress from 0/3 to 1/3.
        assertEquals("1/3", group1.mDatabind.includeMoneyWithdrawProgress.tvProgress.text.toString())
        // The newer red (hb_type 3): reward video, expiry check, then the result page.
        val before = group1.money()
        group1.tap(group1.red(3))
        pass(1)
        group1.closeArrived(group1.passResultPage(), before)
        // Status 2 is the taken state, the one that gives the taken toast in the next test.
        assertEquals(2, group1.red(3).hb_status)

        // Group 2: hb_type 2 with a short ad first, credited straight into the arrival dialog.
        val group2 = open("红包秒抢群")
        // Read before tapping, since the earlier credits in this test already changed the balance.
        val balance = group2.money()
        val red = group2.red(2)
        group2.tap(red)
        dialogText("观看5s广告即可到账")!!
        pass(1)
        // No result page for hb_type 2: the red turns taken once the short ad has run.
        until { red.hb_status == 2 }
        // The credit is read from the server. For example, a server balance of 1.20 against 0.90
        // shown gives 0.30, the text the arrival dialog must show.
        group2.closeArrived((backend.state.balance - balance).toPlainString(), balance)
    }

    /**
     * Tapping a red while its request is unanswered, after it is taken, and after it expired each
     * gives its own toast.
     */
    @Test
    fun busyTakenAndExpiredRedsGiveTheirToasts() {
        val fragment = open("红包福利群")
        val red = fragment.red(1)
        fragment.tap(red)
        synchronized(backend.state) { // holds the server's answer back
            // Passing the click window here leaves the unanswered request as the only thing that
            // can refuse the second tap.
            pass(1)
            fragment.tap(red)
        }
        // Checked after the lock is released; the toast was shown during the second tap.
        assertEquals("该红包领取中，请勿重复领取！", ShadowToast.getTextOfLatestToast())
        until { red.hb_status == 2 }
        fragment.tap(red)
        assertEquals("该红包已领取！", ShadowToast.getTextOfLatestToast())

        // The backend's clock now runs 700 000 ms ahead, so the newer red is answered as expired
        // on its next check.
        backend.state.clock = { System.currentTimeMillis() + 700_000 }
        val newer = fragment.red(3)
        fragment.tap(newer)
        pass(1)
        until { newer.hb_status == 3 }
        // The bound row's status label follows hb_status 3.
        assertEquals("已过期", fragment.row(fragment.items().indexOf(newer)).findViewById<TextView>(R.id.tvRedStatus).text)
        fragment.tap(newer)
        assertEquals("该红包已过期！", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Group 3 keeps one open red at a time. Each red expires after 31 s of app time, and the next
     * one is fetched until the reds run out.
     */
    @Test
    fun group3CountsEachRedDownFetchesTheNextAndToastsWhenRunOut() {
        val fragment = open("拼手速群")
        repeat(4) {
            // single fails unless exactly one red is open.
            val red = fragment.items().filterIsInstance<MessageLeftRedEnvelopeBean>().single { it.hb_status == 1 }
            pass(31)
            // Checked right after time passes, so the expiry comes from the fragment's own
            // countdown and not from a server answer.
            assertEquals(3, red.hb_status)
            until { fragment.items().any { it is MessageLeftRedEnvelopeBean && it.hb_status == 1 } }
        }
        pass(31)
        val runOut = fragment.getString(R.string.chat_group_tip_red_run_out)
        until { ShadowToast.getTextOfLatestToast() == runOut }
        // Five reds in all: the four counted down in the loop plus the last.
        assertEquals(5, fragment.items().count { it is MessageLeftRedEnvelopeBean })
        // The used-up group's page answers finish too, once the last red expired on the server's clock.
        backend.state.clock = { System.currentTimeMillis() + 31_000 }
        // Both toasts carry the same text, so the reset makes the next check see only the reopened
        // page's toast.
        ShadowToast.reset()
        open("拼手速群")
        assertEquals(runOut, ShadowToast.getTextOfLatestToast())
    }
}
