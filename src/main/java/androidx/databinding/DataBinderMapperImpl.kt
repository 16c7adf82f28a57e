/*
 * Maps a layout resource id to the binding object for that layout, so inflation through data
 * binding can wrap an inflated view in the right class. Each branch constructs its binding around
 * the view, and that binding looks up its child views right away.
 */
package androidx.databinding

import android.view.View
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeCommonBinding
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.feed.R
import com.garrilix.feed.databinding.DialogWithdrawTask1Binding
import com.garrilix.feed.databinding.FragmentChatGroupBinding
import com.garrilix.feed.databinding.ToolAboutUsFragmentBinding

/**
 * The binding class of each data-binding layout, as a data-binding build would generate it.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Only these seven layouts are known here. Any other id gets null, so a new data-binding
     * layout needs both its binding class and a branch in this list.
     */
    override fun getDataBinder(view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_chat_group -> FragmentChatGroupBinding(view)
        R.layout.tool_about_us_fragment -> ToolAboutUsFragmentBinding(view)
        R.layout.dialog_withdraw_task1 -> DialogWithdrawTask1Binding(view)
        R.layout.dialog_withdraw_bind_pay -> DialogWithdrawBindPayBinding(view)
        R.layout.dialog_withdraw_select_pay_type_common -> DialogWithdrawSelectPayTypeCommonBinding(view)
        R.layout.dialog_withdraw_success_new -> DialogWithdrawSuccessNewBinding(view)
        R.layout.dialog_withdraw_tip -> DialogWithdrawTipBinding(view)
        else -> null
    }
}
