/*
 * Holds the answer shapes for the chat group message calls: three plain message lists, the next
 * red with a finish flag, whether a new user's red has expired, and the result of taking a red.
 * Every field is nullable and defaults to null.
 */
package com.garrilix.common.bean.chat_group

class ChatGroupFeedMessageBean {
    var list: MutableList<ChatGroupMessageBean>? = null
}

class ChatGroupRandomMessageBean {
    var list: MutableList<ChatGroupMessageBean>? = null
}

class ChatGroupMessageBackBean {
    var list: MutableList<ChatGroupMessageBean>? = null
}

/** The next red of a group; finish when its reds are used up. */
class ChatGroupGetNextRedBean {
    var finish: Boolean? = null
    var list: MutableList<ChatGroupMessageBean>? = null
}

class ChatGroupNewerRedExpireBean {
    var is_expire: Boolean? = null
}

/** A take: the red's amount; hb_status 3 when the red had expired. */
class ChatGroupResultBean {
    var hb_status: Int? = null
    var hongbao_money: String? = null
    var group_type: Int? = null
    var is_newer_red: Boolean? = null
}
