/*
 * Turns a Preferences flow into a flow of the MT5 password, wrapping each downstream collector in
 * MT5PasswordCollector as collection starts.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MT5PasswordFlow(
    private val source: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(MT5PasswordCollector(collector))
    }
}
