/*
 * Opens About Us from the launcher and checks its texts and the user-agreement row that opens
 * WebViewActivity. It also checks the privacy row, which acts only once policy_accepted is stored
 * as 1, and the back row, which finishes the page.
 */
package com.garrilix.feed.ui.fragment

import android.provider.Settings
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.testing.AppTestSupport
import com.garrilix.testing.AppTestSupport.findByText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.SpUtil

@RunWith(RobolectricTestRunner::class)
class ToolAboutUsFragmentTest {
    // The launcher needs the backend stand-in, even when this test runs alone.
    private val backend = AppTestSupport.startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun aboutUsShowsVersionOpensPagesAndPrivacySettingsOnlyAfterConsent() {
        val activity = AppTestSupport.openFromLauncher("关于我们", BaseReplaceFragmentActivity::class.java)
        val root = activity.window.decorView
        listOf("关于我们", "v1.0.0", "妙手来福").forEach { assertNotNull(it, findByText(root, it)) }

        findByText(root, "用户协议")!!.performClick()
        // nextStartedActivity removes the intent it returns, so the later null check sees only new
        // starts.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The web page built from the same intent must show the agreement's title.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        assertNotNull(findByText(page.window.decorView, "用户协议"))

        // Without stored consent the privacy row does nothing.
        findByText(root, "隐私设置")!!.performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)

        // The same key and value that PolicyUtils.isPolicyAccepted reads.
        SpUtil.putInt("policy_accepted", 1)
        findByText(root, "隐私设置")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        findByText(dialog.window!!.decorView, "去设置")!!.performClick()
        // The settings button opens this app's details page in system settings and closes its
        // dialog.
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The data is package: followed by the app's package name.
        assertEquals("package:com.garrilix.feed", settings.dataString)
        assertFalse(dialog.isShowing)

        findByText(root, "返回")!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
