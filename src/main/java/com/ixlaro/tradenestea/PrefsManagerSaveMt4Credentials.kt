/*
 * Writes the MT4 account, password and server strings into the given MutablePreferences under
 * three separate keys in one call, so all three are replaced together.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveMt4Credentials(
    private val account: String,
    private val password: String,
    private val server: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PrefsManager.MT4_ACCOUNT_KEY] = account
        preferences[PrefsManager.MT4_PASSWORD_KEY] = password
        preferences[PrefsManager.MT4_SERVER_KEY] = server
    }
}
