/*
 * Forwards each Preferences snapshot to a String collector as the stored MT5 password, or an empty
 * string when none is stored.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MT5PasswordCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val password = value[PrefsManager.MT5_PASSWORD_KEY] ?: ""
        collector.emit(password)
    }
}
