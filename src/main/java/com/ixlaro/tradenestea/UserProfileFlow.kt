package com.ixlaro.tradenestea

import com.ixlaro.tradenestea.model.UserProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Derives the current [UserProfile] from the existing Preferences Flow,
 * or null when none is saved or the stored JSON cannot be parsed.
 */
val PrefsManager.userProfileFlow: Flow<UserProfile?>
    get() =
        context.prefsDataStore.data.map { preferences ->
            val json = preferences[PrefsManager.USER_PROFILE_KEY]
            var profile: UserProfile? = null
            if (json != null) {
                // Any parse exception is swallowed, so a corrupt stored entry reads as no profile
                // instead of failing the whole preferences flow.
                try {
                    profile = gson.fromJson(json, UserProfile::class.java)
                } catch (e: Exception) {
                }
            }
            profile
        }
