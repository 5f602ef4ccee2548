/*
 * Per-symbol trade settings, with every value held as a string.
 */
package com.ixlaro.tradenestea.model

data class ConfiguredSymbol(
    val name: String,
    val lotSize: String = "0.01",
    val platform: String = "MT5",
    val maxTrades: String = "1"
)
