/*
 * Builds the start screen in code as a column of buttons. Each GROUPS entry gets a button that
 * opens that group through ChatGroupJumpHelper with its type and name. The last button opens
 * ToolAboutUsFragment inside BaseReplaceFragmentActivity.
 */
package com.garrilix.feed

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.garrilix.feed.helper.ChatGroupJumpHelper
import com.garrilix.feed.ui.fragment.ToolAboutUsFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity

/** The launcher: one entry per chat group, and one for the about-us screen. */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entries = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        GROUPS.forEach { (type, name) ->
            entries.addView(Button(this).apply {
                text = name
                setOnClickListener { ChatGroupJumpHelper.jump(this@MainActivity, type, name) }
            })
        }
        entries.addView(Button(this).apply {
            text = "关于我们"
            setOnClickListener { BaseReplaceFragmentActivity.start(ToolAboutUsFragment(), this@MainActivity, null) }
        })
        setContentView(entries)
    }

    companion object {
        /**
         * Each pair is a group type and the name that is both shown on its button and passed to
         * the jump.
         */
        val GROUPS = listOf(1 to "红包福利群", 2 to "红包秒抢群", 3 to "拼手速群")
    }
}
