/*
 * Immutable snapshot of account funds that adds margin level but has no identity fields.
 */
package com.ixlaro.tradenestea.api

data class AccountSummaryResponse(
    val balance: Double,
    val equity: Double,
    val margin: Double,
    val marginFree: Double,
    val marginLevel: Double
)
