// Part of the backend stand-in: the account state that the chat group, withdraw and lottery calls share.
package com.garrilix.backend

import java.math.BigDecimal

class BackendState {
    /** The user's red-envelope balance in yuan. */
    var balance: BigDecimal = BigDecimal("0.00")

    /** Video tasks toward a payment: needed, watched; payment (lottery) chances left; 1 when paid today. */
    var videoNum = 3
    var userVideoNum = 0
    var syDkNum = 2
    var hasDeTx = 0

    /** Withdraw chances today, and how many are used. */
    var totalNum = 3
    var lqNum = 0

    /** Now, in milliseconds; a test may move it on to let reds expire. */
    var clock: () -> Long = { System.currentTimeMillis() }

    fun credit(amount: BigDecimal) {
        balance = balance.add(amount)
    }
}
