package com.ixlaro.tradenestea

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Derives the saved MT4 Server from the existing Preferences Flow,
 * returning "" when nothing has been saved yet.
 */
val PrefsManager.mt4ServerFlow: Flow<String>
    get() =
        context.prefsDataStore.data.map { preferences ->
            preferences[PrefsManager.MT4_SERVER_KEY] ?: ""
        }
