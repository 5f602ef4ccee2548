package com.ixlaro.tradenestea

import com.google.gson.reflect.TypeToken
import com.ixlaro.tradenestea.model.EA
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Derives the current EA list from the existing Preferences Flow,
 * or an empty list when none is saved or the stored JSON cannot be parsed.
 */
val PrefsManager.easFlow: Flow<List<EA>>
    get() =
        context.prefsDataStore.data.map { preferences ->
            val json = preferences[PrefsManager.EAS_KEY]
            if (json != null) {
                try {
                    // TypeToken keeps the EA element type lost to erasure, so Gson builds EA
                    // objects.
                    val type = object : TypeToken<List<EA>>() {}.type
                    gson.fromJson<List<EA>>(json, type)
                } catch (e: Exception) {
                    // Unreadable JSON reads as no EAs rather than ending the flow.
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
