/*
 * Forwards the selected EA id from each Preferences snapshot downstream, one emission per
 * snapshot.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class SelectedEaIdFlowCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<String?>
) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
  /**
   * With no fallback, a missing key emits null to mean nothing is selected.
   */
  override suspend fun emit(value: Preferences): Unit = collector.emit(
      value[PrefsManager.SELECTED_EA_ID_KEY]
  )
}
