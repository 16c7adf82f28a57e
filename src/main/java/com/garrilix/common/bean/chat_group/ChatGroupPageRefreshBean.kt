/*
 * Holds a refresh answer: the balance plus two task counters, all nullable.
 */
package com.garrilix.common.bean.chat_group

/** Balance and task counts. */
class ChatGroupPageRefreshBean {
    var user_money: String? = null
    /**
     * Unlike hb_tx_task, this starts as an empty task whose counts are all null, instead of as
     * null.
     */
    var ew_tx_task: EwTxTask? = EwTxTask()
    var hb_tx_task: HbTxTask? = null

    /** Video tasks toward a payment and payment chances left; has_de_tx 1 when paid today. */
    class EwTxTask {
        var video_num: Int? = null
        var user_video_num: Int? = null
        var sy_dk_num: Int? = null
        var has_de_tx: Int? = null
    }

    /** Withdraw chances today and how many are used. */
    class HbTxTask {
        var total_num: Int? = null
        var lq_num: Int? = null
    }
}
