/*
 * Stores the selected id in the given MutablePreferences, or removes SELECTED_EA_ID_KEY when the
 * id is null, so no selection remains stored.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveSelectedEaId(private val id: String?) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        if (id != null) {
            preferences[PrefsManager.SELECTED_EA_ID_KEY] = id
        } else {
            preferences.remove(PrefsManager.SELECTED_EA_ID_KEY)
        }
    }
}
