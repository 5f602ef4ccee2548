/*
 * Writes the held home layout string into the given MutablePreferences under HOME_LAYOUT_KEY,
 * overwriting any prior value.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveHomeLayout(private val layout: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.HOME_LAYOUT_KEY] = layout
    }
}
