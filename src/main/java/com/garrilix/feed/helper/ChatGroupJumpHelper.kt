/*
 * Opens a chat group by sending ChatGroupFragment's class and arguments, with the legal-jump flag
 * set to true, to BaseReplaceFragmentActivity.
 */
package com.garrilix.feed.helper

import android.app.Activity
import androidx.core.os.bundleOf
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity

/** The only way into a chat group: ChatGroupFragment refuses a jump without its flag. */
object ChatGroupJumpHelper {
    fun jump(activity: Activity, type: Int, name: String) {
        val fragment = ChatGroupFragment().apply {
            arguments = bundleOf(
                "chat_group_type" to type,
                "chat_group_name" to name,
                "chat_group_is_legal_jump" to true
            )
        }
        // There is no launcher, so no result comes back. The activity builds its own fragment from
        // the class name, so this instance only carries the arguments.
        BaseReplaceFragmentActivity.start(fragment, activity, null)
    }
}
