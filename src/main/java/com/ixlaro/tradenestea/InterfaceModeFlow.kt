/*
 * Wraps a Preferences flow as a String flow, with each collect call delegating upstream through a
 * new InterfaceModeFlowCollector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class InterfaceModeFlow(private val flow: kotlinx.coroutines.flow.Flow<Preferences>) : kotlinx.coroutines.flow.Flow<String> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) {
    flow.collect(InterfaceModeFlowCollector(collector))
  }
}
