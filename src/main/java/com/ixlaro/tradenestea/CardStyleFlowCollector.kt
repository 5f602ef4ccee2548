/*
 * Maps each Preferences snapshot from CardStyleFlow to one card style string and emits it
 * downstream.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

internal class CardStyleFlowCollector(private val collector:kotlinx.coroutines.flow.FlowCollector<String>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    // A missing key falls back to "terminal", so downstream never receives null.
    val cardStyle = value[PrefsManager.CARD_STYLE_KEY] ?: "terminal"
    collector.emit(cardStyle)
  }
}
