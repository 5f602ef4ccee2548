/*
 * Turns a Preferences flow into a String flow, with each collect call subscribing upstream through
 * a fresh CircleStyleFlowCollector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

/**
 * Circle style flow
 */
internal class CircleStyleFlow(private val flow: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<String> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) {
    flow.collect(CircleStyleFlowCollector(collector))
  }
}
