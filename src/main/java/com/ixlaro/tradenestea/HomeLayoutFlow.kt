/*
 * Exposes the home layout as a String flow, with each collect call reading upstream Preferences
 * through a new HomeLayoutFlowCollector.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

/**
 * Home layout flow
 */
internal class HomeLayoutFlow(private val flow: kotlinx.coroutines.flow.Flow<Preferences>) :
    kotlinx.coroutines.flow.Flow<String> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) {
    flow.collect(HomeLayoutFlowCollector(collector))
  }
}
