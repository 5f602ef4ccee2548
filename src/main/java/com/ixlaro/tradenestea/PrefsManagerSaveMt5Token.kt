/*
 * Stores the MT5 token in the given MutablePreferences, or removes MT5_TOKEN_KEY when the token is
 * null, so clearing leaves no stored value.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveMt5Token(private val token: String?) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        if (token != null) {
            preferences[PrefsManager.MT5_TOKEN_KEY] = token
        } else {
            preferences.remove(PrefsManager.MT5_TOKEN_KEY)
        }
    }
}
