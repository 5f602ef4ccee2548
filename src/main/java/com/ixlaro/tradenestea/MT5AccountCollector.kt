/*
 * Forwards each Preferences snapshot to a String collector as the stored MT5 account, or an empty
 * string when none is stored.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MT5AccountCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val account = value[PrefsManager.MT5_ACCOUNT_KEY] ?: ""
        collector.emit(account)
    }
}
