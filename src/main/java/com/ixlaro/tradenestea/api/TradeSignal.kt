/*
 * Gson model for one trade signal; lot reads lot, lotSize or lot_size, and lot, time and entry may
 * be absent.
 */
package com.ixlaro.tradenestea.api

import com.google.gson.annotations.SerializedName

data class TradeSignal(
    val id: Int,
    val symbol: String,
    val direction: String,
    val tp: Double,
    val sl: Double,
    @SerializedName(value = "lot", alternate = ["lotSize", "lot_size"])
    val lot: Double? = null,
    val time: String? = null,
    val entry: Double? = null
)
