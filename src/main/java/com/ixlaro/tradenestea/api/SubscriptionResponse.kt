/*
 * Gson model of a subscription result; activated also reads isActivated, active or is_active and
 * defaults to false.
 */
package com.ixlaro.tradenestea.api

import com.google.gson.annotations.SerializedName

data class SubscriptionResponse(
    val success: Boolean,
    @SerializedName(value = "activated", alternate = ["isActivated", "active", "is_active"])
    val activated: Boolean = false,
    val message: String? = null
)
