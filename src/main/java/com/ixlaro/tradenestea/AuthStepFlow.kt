package com.ixlaro.tradenestea

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Current auth step as a string key, "welcome" when none has been saved yet.
 */
val PrefsManager.authStepFlow: Flow<String>
    get() =
        context.prefsDataStore.data.map { preferences ->
            preferences[PrefsManager.AUTH_STEP_KEY] ?: "welcome"
        }
