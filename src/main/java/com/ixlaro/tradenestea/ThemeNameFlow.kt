/*
 * Turns a Preferences flow into a flow of theme names, wrapping each downstream collector in
 * ThemeNameCollector as collection starts.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemeNameFlow(
    private val source: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(ThemeNameCollector(collector))
    }
}
