/*
 * Writes the held Float brightness into the given MutablePreferences under NEON_BRIGHTNESS_KEY
 * exactly as given, with no clamping.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveNeonBrightness(private val brightness: Float) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.NEON_BRIGHTNESS_KEY] = brightness
    }
}
