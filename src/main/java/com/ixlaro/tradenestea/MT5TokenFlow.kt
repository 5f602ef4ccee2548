/*
 * Turns a Preferences flow into a nullable-String flow of the MT5 token by wrapping each
 * downstream collector in MT5TokenCollector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MT5TokenFlow(
    private val source: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(MT5TokenCollector(collector))
    }
}
