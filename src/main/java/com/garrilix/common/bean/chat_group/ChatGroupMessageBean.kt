/*
 * A message as the server sends it. Every field defaults to null, so any absent key stays null and
 * readers must check each field before use.
 */
package com.garrilix.common.bean.chat_group

/** One chat message: type 1 red envelope, 2 left text, 3 right text (own), 4 ad. */
class ChatGroupMessageBean {
    var type: Int? = null
    var msg: String? = null
    var name: String? = null
    var group_type: Int? = null

    // Red envelopes only: hb_type 1-4; hb_status 1 open, 2 taken, 3 expired, 4 invalid, 5 run out.
    var hongbao_id: String? = null
    var title: String? = null
    var hb_type: Int? = null
    var hb_status: Int? = null
    var ad_status: Int? = null
    var expire: Int? = null
}
