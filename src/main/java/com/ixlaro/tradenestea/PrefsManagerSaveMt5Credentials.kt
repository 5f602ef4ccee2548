/*
 * Writes the MT5 account, password and server strings into the given MutablePreferences under
 * three separate keys in one call, so all three are replaced together.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveMt5Credentials(
    private val account: String,
    private val password: String,
    private val server: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.MT5_ACCOUNT_KEY] = account
        preferences[PrefsManager.MT5_PASSWORD_KEY] = password
        preferences[PrefsManager.MT5_SERVER_KEY] = server
    }
}
