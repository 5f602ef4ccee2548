/*
 * Maps each Preferences snapshot from CircleStyleFlow to one circle style string for the
 * downstream collector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class CircleStyleFlowCollector(private val collector:kotlinx.coroutines.flow.FlowCollector<String>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences>{
  override suspend fun emit(value: Preferences) {
    // An absent key emits "cyber" in place of null.
    val circleStyle = value[PrefsManager.CIRCLE_STYLE_KEY] ?: "cyber"
    collector.emit(circleStyle)
  }
}
