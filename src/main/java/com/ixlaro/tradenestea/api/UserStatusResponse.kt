package com.ixlaro.tradenestea.api

/**
 * Answer of the status endpoints, which name the activation flag isActivated.
 */
data class UserStatusResponse(
    val success: Boolean,
    val isActivated: Boolean = false
)
