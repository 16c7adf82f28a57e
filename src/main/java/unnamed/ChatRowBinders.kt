/*
 * MultiType binders for the chat list. A base binder inflates a layout and calls a bind extension
 * on the row view. Each message bean type gets a subclass that fills a name and text, a red
 * envelope's status label and tap, or a feed ad slot.
 */
package unnamed

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.ad.msdk.presenter.FeedAdPresenter
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import me.drakeet.multitype.ItemViewBinder

/** Hears a tap on a red envelope in the chat list. */
interface RedEnvelopeListener {
    fun openRedEnvelope(redEnvelopeBean: MessageLeftRedEnvelopeBean)
}

/**
 * A bare holder; binders look up views on itemView at each bind.
 */
class ChatRowHolder(view: View) : RecyclerView.ViewHolder(view)

/** A chat row: [layout] filled by [bind]. */
abstract class ChatRowBinder<T : Any>(private val layout: Int) : ItemViewBinder<T, ChatRowHolder>() {
    /**
     * Inflated against the parent for its layout params but not attached, as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ChatRowHolder(inflater.inflate(layout, parent, false))

    override fun onBindViewHolder(holder: ChatRowHolder, item: T) = holder.itemView.bind(item)

    abstract fun View.bind(item: T)

    /**
     * Sets the text of the TextView with that id; a null text clears it.
     */
    fun View.text(id: Int, text: String?) {
        findViewById<TextView>(id).text = text
    }
}

class MessageLeftTextViewBinder : ChatRowBinder<MessageLeftTextBean>(R.layout.item_chat_group_text) {
    override fun View.bind(item: MessageLeftTextBean) {
        text(R.id.tvName, item.name)
        text(R.id.tvMsg, item.msg)
    }
}

/** The user's own text, on the right. */
class MessageRightTextViewBinder : ChatRowBinder<MessageRightTextBean>(R.layout.item_chat_group_text) {
    override fun View.bind(item: MessageRightTextBean) {
        (this as LinearLayout).gravity = Gravity.END
        text(R.id.tvName, item.name)
        text(R.id.tvMsg, item.msg)
    }
}

/** A red envelope with its status; tapping it asks [listener] to open it. */
class MessageLeftRedEnvelopeViewBinder(private val listener: RedEnvelopeListener) :
    ChatRowBinder<MessageLeftRedEnvelopeBean>(R.layout.item_chat_group_left_red) {
    override fun View.bind(item: MessageLeftRedEnvelopeBean) {
        text(R.id.tvName, item.name)
        text(R.id.tvRedTitle, item.title)
        // Statuses 2 to 5 each have their own label; any other status, such as 0 or 1, shows the
        // tap prompt. Status 3 is the one ChatGroupViewModel treats as expired.
        text(R.id.tvRedStatus, when (item.hb_status) {
            2 -> "已领取"
            3 -> "已过期"
            4 -> "已失效"
            5 -> "已领完"
            else -> "点击领取红包"
        })
        // Set on every bind, so a recycled row opens its current item.
        findViewById<View>(R.id.layRed).setOnClickListener { listener.openRedEnvelope(item) }
    }
}

/** An ad row: the feed ad service fills it. */
class MessageLeftADViewBinder : ChatRowBinder<MessageLeftADBean>(R.layout.item_chat_group_left_ad) {
    override fun View.bind(item: MessageLeftADBean) {
        // The row's context must be an Activity.
        val activity = context as Activity
        // A null msg is passed as an empty string. The row root must be a FrameLayout for showAd.
        FeedAdPresenter.getInstance(activity).setAdParams(false, "chat_group", item.msg ?: "")
        FeedAdPresenter.getInstance(activity).showAd(activity, this as FrameLayout)
    }
}
