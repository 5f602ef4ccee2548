/*
 * Writes the held circle style string into the given MutablePreferences under CIRCLE_STYLE_KEY,
 * overwriting any prior value.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveCircleStyle(private val style: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.CIRCLE_STYLE_KEY] = style
    }
}
