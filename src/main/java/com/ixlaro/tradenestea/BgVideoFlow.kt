/*
 * Turns a Preferences flow into a Boolean flow by collecting it through a BgVideoCollector wrapped
 * around each downstream collector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BgVideoFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(BgVideoCollector(collector))
    }
}
