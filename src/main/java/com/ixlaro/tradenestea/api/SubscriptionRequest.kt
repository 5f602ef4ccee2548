/*
 * Body carrying an admin_id and an email for subscription calls.
 */
package com.ixlaro.tradenestea.api

data class SubscriptionRequest(
    val admin_id: String,
    val email: String
)
