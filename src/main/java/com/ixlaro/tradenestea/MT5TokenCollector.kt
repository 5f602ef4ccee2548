/*
 * Forwards each Preferences snapshot's MT5 token downstream, emitting null when the key is absent
 * rather than an empty string.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MT5TokenCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsManager.MT5_TOKEN_KEY])
    }
}
