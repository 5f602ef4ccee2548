/*
 * Expert advisor record holding a licence key, mentor branding, expiry state, and symbols both as
 * plain names and as configured settings.
 */
package com.ixlaro.tradenestea.model

data class EA(
    val id: String,
    val name: String,
    val version: String = "PRO",
    val source: String = "SIGNAL HOST SERVICE",
    val licenseKey: String,
    val symbols: List<String> = emptyList(),
    val mentorName: String = "",
    val mentorLogo: String = "",
    val expiresAt: String = "",
    val expired: Boolean = false,
    val image: String = "",
    val allowedSymbols: List<ConfiguredSymbol> = emptyList()
)
