/*
 * Holds a user's mentor ID, email and activation flag, which starts false.
 */
package com.ixlaro.tradenestea.model

data class UserProfile(
    val mentorId: String,
    val email: String,
    val isActivated: Boolean = false
)
