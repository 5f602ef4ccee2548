/*
 * Passes on the BG_URI_KEY value of every Preferences snapshot, emitting null when that key is
 * unset.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BgUriCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsManager.BG_URI_KEY])
    }
}
