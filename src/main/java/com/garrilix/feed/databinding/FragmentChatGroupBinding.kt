/*
 * Holds the chat group page's views, with three included layouts wrapped in small holder classes,
 * and wires them when its properties are set. resource toggles the retry text, and m supplies its
 * click. c receives the back, send and two money-area clicks. vm binds the balance and input texts
 * to LiveData. Each setter wires its value at once, so setting a property again rewires it.
 */
package com.garrilix.feed.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.network.ApiResource
import com.garrilix.common.network.Status
import com.garrilix.common.widget.ChatRefreshLayout
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.feed.viewmodel.ChatGroupViewModel

/** Binding of fragment_chat_group: texts follow [vm], clicks call [c], a failed page load offers [m]'s retry. */
class FragmentChatGroupBinding(root: View) : ViewDataBinding(root) {
    val flStatusBar: FrameLayout = root.findViewById(R.id.flStatusBar)
    val tvBack: TextView = root.findViewById(R.id.tvBack)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val includeMoney = LayoutChatGroupMoneyBinding(root.findViewById(R.id.includeMoney))
    val includeMoneyWithdrawProgress =
        LayoutChatGroupWithdrawProgressBinding(root.findViewById(R.id.includeMoneyWithdrawProgress))
    val refreshLayout: ChatRefreshLayout = root.findViewById(R.id.refreshLayout)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val tvRetry: TextView = root.findViewById(R.id.tvRetry)
    val includeInput = LayoutChatGroupInputBinding(root.findViewById(R.id.includeInput))

    var resource: ApiResource<ChatGroupPageBean>? = null
        set(value) {
            field = value
            // The retry text is visible only for an error result; a null or successful result
            // hides it.
            tvRetry.visibility = if (value?.status == Status.ERROR) View.VISIBLE else View.GONE
        }

    var m: ChatGroupFragment? = null
        set(value) {
            field = value
            tvRetry.setOnClickListener { value?.onApiRetry() }
        }

    var c: ChatGroupFragment.Controller? = null
        set(value) {
            field = value
            tvBack.setOnClickListener { value?.onClickBack() }
            includeInput.tvSend.setOnClickListener { value?.onClickSend(1) }
            // Tapping the balance area starts a withdraw through c, and tapping the progress area
            // calls c's progress handler.
            includeMoney.root.setOnClickListener { value?.withdraw() }
            includeMoneyWithdrawProgress.root.setOnClickListener { value?.onClickWithdrawProgress() }
        }

    var vm: ChatGroupViewModel? = null
        set(value) {
            field = value
            // The balance text follows userMoney, and the input row's text follows inputContent,
            // not a field the user types in.
            bindLiveData(value?.userMoney) { includeMoney.tvMoney.text = it }
            bindLiveData(value?.inputContent) { includeInput.tvInput.text = it }
        }
}

/**
 * Holds the balance text of the included money layout; its root is the click target for a
 * withdraw.
 */
class LayoutChatGroupMoneyBinding(val root: View) {
    val tvMoney: TextView = root.findViewById(R.id.tvMoney)
}

/**
 * Holds the progress bar and text of the included withdraw-progress layout; nothing in this
 * binding sets them.
 */
class LayoutChatGroupWithdrawProgressBinding(val root: View) {
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val tvProgress: TextView = root.findViewById(R.id.tvProgress)
}

/**
 * The input row: a text showing the content held by the view model, and the send button.
 */
class LayoutChatGroupInputBinding(val root: View) {
    val tvInput: TextView = root.findViewById(R.id.tvInput)
    val tvSend: TextView = root.findViewById(R.id.tvSend)
}
