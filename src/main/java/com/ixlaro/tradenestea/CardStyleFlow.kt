/*
 * Adapts a Preferences flow into a String flow by wrapping each downstream collector in
 * CardStyleFlowCollector on every collect call.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class CardStyleFlow(private val flow: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<String> {
  override suspend fun collect(collector:kotlinx.coroutines.flow.FlowCollector<String>) {
    flow.collect(CardStyleFlowCollector(collector))
  }
}
