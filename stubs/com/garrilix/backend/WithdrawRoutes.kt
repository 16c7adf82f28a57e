// Part of the backend stand-in: the Withdraw calls.
package com.garrilix.backend

import java.math.BigDecimal
import java.math.RoundingMode

/** A withdraw takes the amount (MIN_AMOUNT up to the balance) and a chance; from BIG_AMOUNT up it must be verified. */
class WithdrawRoutes(private val state: BackendState) {
    /** 1 WeChat, 2 Alipay: none is bound at first. */
    private val boundPayTypes = sortedSetOf<Int>()
    private var verified = false

    fun register(server: BackendServer) {
        server.route("withdraw/info") { info(amount(it)) }
        server.route("withdraw/pay_types") { boundPayTypes.toList() }
        server.route("withdraw/bind") {
            boundPayTypes += it.int("pay_type")!!
            boundPayTypes.toList()
        }
        server.route("withdraw/verify") {
            verified = true
            info(amount(it))
        }
        server.route("withdraw/submit") { submit(amount(it), it.int("pay_type")) }
    }

    private fun info(amount: BigDecimal): Map<String, Any?> {
        val shown = amount.setScale(2, RoundingMode.DOWN).toPlainString()
        val big = amount >= BIG_AMOUNT
        return mapOf(
            "amount" to shown,
            "min_amount" to MIN_AMOUNT,
            "isBig" to big,
            "bigVerifyContent" to "本次提现<font color='#E53935'>$shown</font>元为大额提现，需验证后到账".takeIf { big }
        )
    }

    private fun submit(amount: BigDecimal, payType: Int?): Map<String, Any?> {
        val big = amount >= BIG_AMOUNT
        when {
            amount < MIN_AMOUNT || amount > state.balance -> throw ApiError(1001, "余额不足")
            state.lqNum >= state.totalNum -> throw ApiError(1002, "今日提现次数已用完")
            payType !in boundPayTypes -> throw ApiError(1003, "请先绑定收款账号")
            big && !verified -> throw ApiError(1004, "大额提现请先验证")
        }
        state.balance -= amount
        state.lqNum++
        verified = false
        // 1: paid at once; 2: a big amount, paid after its review.
        return info(amount) + mapOf(
            "pay_type" to payType,
            "success_dialog_type" to if (big) 2 else 1,
            "title" to if (big) "提现申请已提交" else "提现成功",
            "detail" to if (big) "大额提现审核通过后24小时内到账" else "已打款到你的账户"
        )
    }

    private fun amount(params: Params) = BigDecimal(params.string("amount"))

    companion object {
        private val MIN_AMOUNT = BigDecimal("0.30")
        private val BIG_AMOUNT = BigDecimal("50")
    }
}
