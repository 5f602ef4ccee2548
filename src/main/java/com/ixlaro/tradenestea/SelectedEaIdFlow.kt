/*
 * Exposes the selected EA id as a nullable String flow, with each collect call going through a new
 * SelectedEaIdFlowCollector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class SelectedEaIdFlow(private val flow: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<String?> {
  override suspend fun collect(collector:kotlinx.coroutines.flow.FlowCollector<String?>):Unit = flow.collect(
      SelectedEaIdFlowCollector(collector)
  )
}
