/*
 * Immutable request carrying a Base64 image and a symbol; timeframe defaults to H1, and the other
 * options are optional.
 */
package com.ixlaro.tradenestea.api

data class AnalyzeRequest(
    val imageBase64: String,
    val symbol: String,
    val timeframe: String = "H1",
    val userPrompt: String = "",
    val session: String? = null,
    val mode: String? = null,
    val tradeStyle: String? = null,
    val licenseKey: String? = null,
    val vaultStrategies: List<String> = emptyList()
)
