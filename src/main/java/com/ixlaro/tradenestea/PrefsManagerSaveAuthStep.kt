/*
 * Writes the held step string into the given MutablePreferences under PrefsManager.AUTH_STEP_KEY,
 * replacing any earlier value.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveAuthStep(private val step: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.AUTH_STEP_KEY] = step
    }
}
