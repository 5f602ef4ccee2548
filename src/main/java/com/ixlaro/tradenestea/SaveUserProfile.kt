/*
 * Writes a user profile into MutablePreferences as JSON made by the manager's Gson instance, or
 * clears the stored entry.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

import com.ixlaro.tradenestea.model.UserProfile

class SaveUserProfile(
    private val profile: UserProfile?,
    private val manager: PrefsManager
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // A null profile removes the key, so later reads find no stored profile.
        if (profile != null) {
            preferences[PrefsManager.USER_PROFILE_KEY] = manager.gson.toJson(profile)
        } else {
            preferences.remove(PrefsManager.USER_PROFILE_KEY)
        }
    }
}
