/*
 * Writes the theme name fixed at construction into the given MutablePreferences on each invoke.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

class SaveThemeName(private val name: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.THEME_NAME_KEY] = name
    }
}
