/*
 * Immutable data class carrying an account's login, server, currency, funds and leverage.
 */
package com.ixlaro.tradenestea.api

data class AccountResponse(
    val login: Long,
    val name: String,
    val server: String,
    val currency: String,
    val balance: Double,
    val equity: Double,
    val margin: Double,
    val marginFree: Double,
    val leverage: Int
)
