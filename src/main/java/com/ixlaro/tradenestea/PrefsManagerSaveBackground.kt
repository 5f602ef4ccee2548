/*
 * Writes or clears three background entries together in the given MutablePreferences, so the URI
 * and its video and resource flags are stored or dropped as one set.
 */
package com.ixlaro.tradenestea

import androidx.datastore.preferences.core.MutablePreferences

private class PrefsManagerSaveBackground(
    private val uri: String?,
    private val isVideo: Boolean,
    private val isResource: Boolean,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        if (uri != null) {
            preferences[PrefsManager.BG_URI_KEY] = uri
            preferences[PrefsManager.IS_BG_VIDEO_KEY] = isVideo
            preferences[PrefsManager.IS_BG_RES_KEY] = isResource
        } else {
            preferences.remove(PrefsManager.BG_URI_KEY)
            preferences.remove(PrefsManager.IS_BG_VIDEO_KEY)
            preferences.remove(PrefsManager.IS_BG_RES_KEY)
        }
    }
}
