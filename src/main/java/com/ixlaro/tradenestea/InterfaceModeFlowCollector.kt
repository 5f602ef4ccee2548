/*
 * Emits one interface mode string downstream for every Preferences snapshot InterfaceModeFlow
 * passes in.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class InterfaceModeFlowCollector(private val collector:kotlinx.coroutines.flow.FlowCollector<String>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
  /**
   * The "v6plus" fallback covers snapshots where the key was never written.
   */
  override suspend fun emit(value: Preferences): Unit = collector.emit(
      value[PrefsManager.INTERFACE_MODE_KEY] ?: "v6plus"
  )
}
