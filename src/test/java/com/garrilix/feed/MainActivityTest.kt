/*
 * Opens every entry of MainActivity.GROUPS from the launcher. Each must land in a
 * BaseReplaceFragmentActivity holding a single ChatGroupFragment whose arguments carry the group's
 * type and a true legal-jump flag; the About Us entry must hold ToolAboutUsFragment.
 */
package com.garrilix.feed

import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.feed.ui.fragment.ToolAboutUsFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.AppTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Each test instance starts its own backend, and stop() ends it after the test.
     */
    private val backend = AppTestSupport.startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun launcherOpensEachChatGroupAndAboutUs() {
        MainActivity.GROUPS.forEach { (type, name) ->
            val activity = AppTestSupport.openFromLauncher(name, BaseReplaceFragmentActivity::class.java)
            // single() fails if the activity holds no fragment or more than one.
            val fragment = activity.supportFragmentManager.fragments.single() as ChatGroupFragment
            assertEquals(type, fragment.requireArguments().getInt("chat_group_type"))
            assertTrue(fragment.requireArguments().getBoolean("chat_group_is_legal_jump"))
        }
        val aboutUs = AppTestSupport.openFromLauncher("关于我们", BaseReplaceFragmentActivity::class.java)
        assertTrue(aboutUs.supportFragmentManager.fragments.single() is ToolAboutUsFragment)
    }
}
