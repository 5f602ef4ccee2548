/*
 * Maps each Preferences snapshot to its IS_BG_VIDEO_KEY boolean and passes it on, reading a
 * missing key as false.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BgVideoCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val enabled = value[PrefsManager.IS_BG_VIDEO_KEY] ?: false
        collector.emit(enabled)
    }
}
