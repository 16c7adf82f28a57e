/*
 * Holds the whole group page answer in one flat class: group settings, balance, video and withdraw
 * counts, the withdraw task, and the messages. Every field is nullable.
 */
package com.garrilix.common.bean.chat_group

/** The group page: its settings, counts and messages (pageActionType 1 first load, 2 pull-more). */
class ChatGroupPageBean {
    var people_num: Int? = null
    var user_money: String? = null
    var sy_dk_num: Int? = null
    var user_video_num: Int? = null
    var video_num: Int? = null
    var has_de_tx: Int? = null
    /**
     * Reuses the task type nested in ChatGroupPageRefreshBean.
     */
    var hb_tx_task: ChatGroupPageRefreshBean.HbTxTask? = null
    var appear_ad_msg_num: Int? = null
    var ad_msg_rate: Int? = null
    var static_oper_time: Int? = null
    var cpad_switch_mrscjrhbqym: Int? = null
    var cpad_switch_reward_run_view: Int? = null
    var pageActionType: Int? = null
    var pullMoreAddPosition: Int? = null
    var finish: Boolean? = null
    var list: MutableList<ChatGroupMessageBean>? = null
}
