package com.common.withdraw.tixian

/** The server's withdraw info for an amount and, after a withdraw, what the success dialog shows. */
data class WithdrawInfoBean(
    val amount: String? = null,
    val min_amount: Double = 0.0,
    val isBig: Boolean = false,
    val bigVerifyContent: String? = null,
    val pay_type: Int = 0,
    val success_dialog_type: Int = 0,
    val title: String? = null,
    val detail: String? = null
)
