/*
 * Immutable response in which every field has a default, so it can be built with no arguments;
 * direction defaults to NEUTRAL and confidence to 0.
 */
package com.ixlaro.tradenestea.api

data class AnalyzeResponse(
    val success: Boolean = true,
    val symbol: String? = null,
    val direction: String? = "NEUTRAL",
    val confidence: Int? = 0,

    // Price values may arrive as numbers or strings
    val entry: Any? = null,
    val sl: Any? = null,
    val tp: Any? = null,

    val analysis: String? = null,
    val error: String? = null,

    val stopLoss: Any? = null,
    val takeProfit: Any? = null,
    val lotSize: Any? = null,
    val message: String? = null,
    val reasoning: String? = null,
    val orderType: String? = null,
    val timeframe: String? = null
)
