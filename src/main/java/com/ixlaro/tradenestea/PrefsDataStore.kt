/*
 * Declares the app's one preferences DataStore, which the delegate creates on first access.
 * getDataStore() returns that same instance, so every reader and writer shares one file.
 */
package com.ixlaro.tradenestea

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one preferences store. PrefsManager reaches it through getDataStore(), the extension
 * flows through prefsDataStore; both name the same file.
 */
val Context.prefsDataStore: DataStore<Preferences> by preferencesDataStore(name = "tradenestea_prefs")

fun Context.getDataStore(): DataStore<Preferences> = prefsDataStore
