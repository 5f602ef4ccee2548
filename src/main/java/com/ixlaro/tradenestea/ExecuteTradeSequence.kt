/*
 * Sends one signal as a burst of identical MT5 orders, half a second apart.
 */
package com.ixlaro.tradenestea

import com.ixlaro.tradenestea.api.TradeSignal
import kotlinx.coroutines.delay

suspend fun MainViewModel.executeTradeSequence(
    signal: TradeSignal,
    lot: String,
    maxTrades: Int,
    targetSymbol: String,
    botName: String
) {
    // Any direction other than BUY, in any letter case, becomes 1, so "sell" and "hold" both map
    // to 1.
    val opCode = if (signal.direction.uppercase() == "BUY") 0 else 1
    val lotSize = lot.toDoubleOrNull() ?: 0.01
    // Zero or negative maxTrades sends nothing.
    repeat(maxTrades) {
        sendMT5Order(
            symbol = targetSymbol,
            operation = opCode,
            lotSize = lotSize,
            sl = signal.sl,
            tp = signal.tp,
            botName = botName,
            comment = "$botName SIGNAL"
        )
        delay(500)
    }
}
