/*
 * Forwards each Preferences snapshot to a String collector as the stored MT5 server, or an empty
 * string when none is stored.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MT5ServerCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val server = value[PrefsManager.MT5_SERVER_KEY] ?: ""
        collector.emit(server)
    }
}
