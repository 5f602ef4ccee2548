/*
 * Presents a Preferences flow as a Float flow; on every collect call, values are read upstream
 * through a new NeonBrightnessFlowCollector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

/**
 * Neon brightness flow
 */
internal class NeonBrightnessFlow(private val flow: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<Float> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Float>) {
    flow.collect(NeonBrightnessFlowCollector(collector))
  }
}
