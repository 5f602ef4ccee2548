/*
 * Turns a Preferences flow into a nullable String flow by collecting it through a BgUriCollector
 * wrapped around each downstream collector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BgUriFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(BgUriCollector(collector))
    }
}
