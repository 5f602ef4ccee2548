/*
 * Writes the held card style string into the given MutablePreferences under CARD_STYLE_KEY,
 * overwriting any prior value.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveCardStyle(private val style: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.CARD_STYLE_KEY] = style
    }
}
