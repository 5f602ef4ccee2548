/*
 * Forwards the neon brightness stored in each Preferences snapshot as one Float.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class NeonBrightnessFlowCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Float>
) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
  /**
   * An unset key yields 1f; stored values pass through with no range check.
   */
  override suspend fun emit(value: Preferences):Unit  = collector.emit(value[PrefsManager.NEON_BRIGHTNESS_KEY] ?: 1f)
}
