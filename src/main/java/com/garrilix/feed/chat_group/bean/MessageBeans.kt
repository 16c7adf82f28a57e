/*
 * Row shapes for the chat list, each keeping only the message fields its row needs. Field names
 * match ChatGroupMessageBean's keys, so the JSON round trip fills them.
 */
package com.garrilix.feed.chat_group.bean

// Rows of the chat list, made from ChatGroupMessageBean by a JSON round trip. Plain classes:
// rows are found in the list by identity.

class MessageLeftTextBean {
    var msg: String? = null
    var name: String? = null
}

class MessageRightTextBean {
    var type: Int? = null
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
}

class MessageLeftRedEnvelopeBean {
    var name: String? = null
    var hongbao_id: String? = null
    var title: String? = null
    var hb_type: Int? = null
    var hb_status: Int? = null
    var ad_status: Int? = null
    var expire: Int? = null
}

class MessageLeftADBean {
    var msg: String? = null
}
