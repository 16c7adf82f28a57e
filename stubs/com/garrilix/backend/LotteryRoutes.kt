// Part of the backend stand-in: the Lottery calls.
package com.garrilix.backend

import java.math.BigDecimal
import java.util.Random

class LotteryRoutes(private val state: BackendState) {
    // The nine cells' prizes in yuan; 0.00 wins nothing.
    private val prizes = listOf("0.30", "0.00", "1.00", "0.50", "0.00", "2.00", "0.10", "0.00", "0.80").map(::BigDecimal)

    fun register(server: BackendServer) {
        // One draw uses one payment chance; cell -1 means no chance was left.
        server.route("lottery/draw") {
            var cell = -1
            var money = BigDecimal.ZERO
            if (state.syDkNum > 0) {
                state.syDkNum--
                cell = Random().nextInt(prizes.size)
                money = prizes[cell]
                state.credit(money)
            }
            mapOf("cell" to cell, "money" to money.toPlainString(), "balance" to state.balance.toPlainString())
        }
    }
}
