/*
 * Turns an AI scanner analysis into market orders. It works out the direction, stop loss and take
 * profit, writes one EXECUTING log entry, then sends the same order count times, half a second
 * apart.
 */
package com.ixlaro.tradenestea

import com.ixlaro.tradenestea.api.AnalyzeResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

suspend fun MainViewModel.executeScannerAutoTrade(
    response: AnalyzeResponse,
    sym: String,
    lot: Double,
    count: Int,
    botName: String
) {
    val dirStr = response.direction?.uppercase() ?: "BUY"
    // A missing direction defaults to BUY; any other value, such as "sell", maps to operation 1.
    val operation = if (dirStr == "BUY") 0 else 1
    // Accepts a number or a numeric string; anything else, such as "n/a", becomes 0.0.
    val slValue = when (val sl = response.sl ?: response.stopLoss) {
        is Number -> sl.toDouble()
        is String -> sl.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
    val tpValue = when (val tp = response.tp ?: response.takeProfit) {
        is Number -> tp.toDouble()
        is String -> tp.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    TradeRepository.addLog(mapOf("time" to SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()), "action" to dirStr, "pair" to sym, "lot" to "$lot", "status" to "EXECUTING", "message" to ">> EXECUTING AI SCANNER TRADE: $dirStr $sym $lot"))
    for (i in 0 until count) {
        sendMT5Order(
            sym,
            operation,
            lot,
            slValue,
            tpValue,
            botName,
            comment = "$botName SCANNER"
        )
        delay(500)
    }
}
