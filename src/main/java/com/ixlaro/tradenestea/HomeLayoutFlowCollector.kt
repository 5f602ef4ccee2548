/*
 * Converts each incoming Preferences snapshot into one home layout string for the wrapped
 * collector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class HomeLayoutFlowCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<String>) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    // An unset key yields "image1_circle", keeping the output non-null.
    val homeLayout = value[PrefsManager.HOME_LAYOUT_KEY] ?: "image1_circle"
    collector.emit(homeLayout)
  }
}
