/*
 * Tests ChatGroupViewModel against a new BackendServer for each test, waiting on the main looper
 * for the server's answers. The helper open loads a group's page and returns once page data has
 * arrived. The helper held starts calls while the test holds the lock on the server's state, so
 * the calls' loading flags can be checked while they are still running. The first test covers
 * taking reds and their expiry. The second covers four calls' loading flags and how the
 * random-message flag decides whether a red comes back.
 */
package com.garrilix.feed.viewmodel

import com.garrilix.testing.AppTestSupport
import com.garrilix.testing.AppTestSupport.idleUntil
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server and view model rules the chat group screen rests on. */
@RunWith(RobolectricTestRunner::class)
class ChatGroupViewModelTest {
    private val backend = AppTestSupport.startBackend()

    @After
    fun stop() = backend.stop()

    private fun open(group: Int) = ChatGroupViewModel().apply {
        requestPageData("1", group.toString(), 1)
        // idleUntil fails the test if page data has not arrived within 5 s. The first-load page on
        // the server makes sure the group has an open red.
        idleUntil { pageData.value?.data != null }
    }

    /** Runs [start] while the server holds its answers back, so the calls started are still running. */
    private fun held(start: () -> Unit) = synchronized(backend.state, start)

    /**
     * The server renders reds as type 1. The chain of !! fails at once if the page has no data.
     */
    private fun ChatGroupViewModel.reds() = pageData.value!!.data!!.list!!.filter { it.type == 1 }

    @Test
    fun aRedIsCreditedOnceWithItsVideoAndAnExpiredOneNot() {
        val vm = open(1)
        // In group 1 the first page load creates the newer red (hb_type 3) and issues one red from
        // hb_types 1, 2. The first issued red takes index 0, which is hb_type 1, so exactly one
        // red matches here.
        val id = vm.reds().single { it.hb_type == 1 }.hongbao_id!!
        repeat(2) { // the second take is refused
            // Each server route runs inside synchronized(state), so no answer can arrive while
            // this lock is held. The take must therefore still be flagged as running.
            held {
                vm.takeRedEnvelope(id, "1")
                assertTrue(vm.isTakingRed())
            }
            // Once the lock is released, the server answers and the main looper delivers the
            // result.
            idleUntil { !vm.isTakingRed() }
        }
        val balance = backend.state.balance
        // Only the first take credits the balance. The second take finds hb_status 2 and gets
        // error 2002. BigDecimal equality also compares scale, and both sides have scale 2 here,
        // because 0.00 plus a cents amount keeps scale 2.
        assertEquals(BigDecimal(vm.takeRedResult.value!!.hongbao_money), balance)
        // Taking an hb_type 1 red adds one watched video. Only the credited take reaches that
        // line.
        assertEquals(1, backend.state.userVideoNum)

        // Group 3: a take after the red's expiry sets redExpireData and credits nothing.
        val group3 = open(3)
        val red = group3.reds().single()
        // Group 3's reds expire after 30 s. The server rounds the remaining time up, so a fresh
        // red gives (30000 + 999) / 1000 = 30, even after a few milliseconds have passed.
        assertEquals(30, red.expire)
        // Moves the server clock to 31 s past now, which is beyond expireAt, so the red's status
        // becomes 3.
        backend.state.clock = { System.currentTimeMillis() + 31_000 }
        group3.takeRedEnvelope(red.hongbao_id!!, "3")
        idleUntil { group3.redExpireData.value == true }
        assertNull(group3.takeRedResult.value)
        assertEquals(balance, backend.state.balance)
    }

    @Test
    fun callsFlagLoadingWhileTheyRunAndFlagTwoBringsNoRed() {
        val vm = open(1)
        vm.markRedOpening()
        held {
            vm.checkNewerRedExpire()
            vm.requestFeedMessage()
            vm.takeNewerRed()
            // All three calls start inside one held block, so all three flags must be true at the
            // same time.
            assertTrue(vm.isCheckingNewerRed() && vm.isFeedMessageLoading() && vm.isTakingNewerRed())
        }
        idleUntil { !vm.isCheckingNewerRed() && !vm.isFeedMessageLoading() && !vm.isTakingNewerRed() }
        // The newer red was created on group 1's first page load with 600 s to run, so it has not
        // expired.
        assertEquals(false, vm.newerRedExpireData.value!!.is_expire)
        // On the server, the feed-message call always answers with one message of type 4.
        assertEquals(4, vm.feedMessageData.value!!.list!!.single().type)
        // On the server, hb_status 2 is the answer to a credited take.
        assertEquals(2, vm.newerRedResult.value!!.hb_status)

        // Makes three calls one after another. Each call returns one message, and the helper keeps
        // that message's type.
        fun random(flag: String) = (1..3).map {
            held {
                vm.requestRandomMessage("1", flag)
                assertTrue(vm.isRandomMessageLoading())
            }
            idleUntil { !vm.isRandomMessageLoading() }
            vm.randomMessageData.value!!.list!!.single().type
        }
        // With flag "2" the server issues no red. Because && short-circuits, these calls also
        // leave the group's random-message count at 0.
        assertFalse(1 in random("2"))
        // With flag "0" the count goes 1, 2, 3. Only the third call is divisible by 3, and group 1
        // still has 19 reds left after the page load, so exactly one red comes back.
        assertEquals(1, random("0").count { it == 1 })
    }
}
