/*
 * Forwards each Preferences snapshot's theme name downstream, falling back to "red" when no theme
 * has been saved.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class ThemeNameCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val name = value[PrefsManager.THEME_NAME_KEY] ?: "red"
        collector.emit(name)
    }
}
