/*
 * Turns a string map describing a trade signal into an order. With an MT5 token it sends the order
 * through mtApiService and posts a notification before and after; without one it opens
 * TradeActivity with the signal's fields. Either way it then appends an EXECUTED entry to
 * TradeRepository's log. Any exception skips the log and is reported through setPermissionError.
 */
package com.ixlaro.tradenestea

import android.app.Application
import android.content.Intent
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun MainViewModel.finishExecutionFlow(signalData: Map<String, String>, context: Application) {
    try {
        // Each missing key falls back to a default. Numeric fields that fail to parse, such as a
        // tp of "abc", become 0.0, and lot becomes 0.01.
        val symbol = signalData["symbol"] ?: "XAUUSD"
        val direction = signalData["direction"] ?: "BUY"
        val entry = signalData["entry"] ?: "MARKET"
        val lotSizeStr = signalData["lotSize"] ?: "0.01"
        val lotSize = lotSizeStr.toDoubleOrNull() ?: 0.01
        val tpStr = signalData["tp"] ?: "0.0"
        val tp = tpStr.toDoubleOrNull() ?: 0.0
        val slStr = signalData["sl"] ?: "0.0"
        val sl = slStr.toDoubleOrNull() ?: 0.0
        val platform = signalData["platform"] ?: "MT5"
        val token = mt5Token ?: ""

        if (token.isNotBlank()) {
            sendNotification("Executing Trade", "Sending $direction $symbol to MetaTrader...")
            val opType = if (direction.uppercase() == "BUY") 0 else 1
            // Price, slippage and comment keep the service's defaults
            if (platform == "MT5") {
                // Only the exact string "MT5" takes orderSendSafe, so "mt5" or "MT4" go to
                // orderSend.
                mtApiService.orderSendSafe(token, symbol, opType, lotSize, sl = sl, tp = tp)
            } else {
                mtApiService.orderSend(token, symbol, opType, lotSize, sl = sl, tp = tp)
            }
            sendNotification("Trade Successful", "Placed $direction $lotSize $symbol")
        } else {
            // This path passes on the raw lot string, not the parsed value. NEW_TASK is needed
            // because the activity is started from an Application context.
            val intent = Intent(context, TradeActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("symbol", symbol)
            intent.putExtra("direction", direction)
            intent.putExtra("lotSize", lotSizeStr)
            intent.putExtra("platform", platform)
            context.startActivity(intent)
        }

        // Record the execution in the trade log
        val logData = mapOf(
            "time" to SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()),
            "action" to direction,
            "pair" to symbol,
            "lot" to lotSizeStr,
            "entry" to entry,
            "status" to "EXECUTED"
        )
        TradeRepository.addLog(logData)
    } catch (e: Exception) {
        Log.e("EXECUTE_SIGNAL", "Execution failed", e)
        setPermissionError("Execution failed: ${e.message}")
    }
}
