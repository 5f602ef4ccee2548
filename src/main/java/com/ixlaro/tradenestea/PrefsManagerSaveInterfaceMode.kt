/*
 * Writes the held interface mode string into the given MutablePreferences under
 * INTERFACE_MODE_KEY, overwriting any prior value.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveInterfaceMode(private val mode: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.INTERFACE_MODE_KEY] = mode
    }
}
