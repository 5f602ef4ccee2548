/*
 * Keeps the app's settings and session state in a preferences DataStore reached through
 * context.getDataStore(). Each read property maps the store's data flow to one key, so it emits
 * again whenever any stored value changes. Each save function runs a single edit transaction. The
 * user profile and the EA list are stored as Gson JSON strings and decoded on read with the same
 * Gson instance. Keys for the MT5 and MT4 logins, the background, the theme and the layout styles
 * are shared through the companion object.
 */
package com.ixlaro.tradenestea

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixlaro.tradenestea.model.EA
import com.ixlaro.tradenestea.model.UserProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class PrefsManager(internal val context: Context) {
    /**
     * One Gson instance serves both saveUserProfile/saveEAs and the flows that decode their JSON,
     * so both sides use the same field mapping.
     */
    internal val gson = Gson()

    /**
     * Emits null while no profile has been saved; otherwise the stored JSON string is parsed back
     * into a UserProfile.
     */
    val userProfile: Flow<UserProfile?> = context.getDataStore().data.map { it[USER_PROFILE_KEY]?.let { p -> gson.fromJson(p, UserProfile::class.java) } }
    val authStep: Flow<String?> = context.getDataStore().data.map { it[AUTH_STEP_KEY] }
    /**
     * The anonymous TypeToken keeps the List<EA> element type, which a plain class literal would
     * lose to erasure. An absent key gives an empty list rather than null.
     */
    val eas: Flow<List<EA>> = context.getDataStore().data.map { it[EAS_KEY]?.let { e -> gson.fromJson(e, object : TypeToken<List<EA>>() {}.type) } ?: emptyList() }
    val selectedEaId: Flow<String?> = context.getDataStore().data.map { it[SELECTED_EA_ID_KEY] }
    
    val mt5Token: Flow<String?> = context.getDataStore().data.map { it[MT5_TOKEN_KEY] }
    val mt5Account: Flow<String?> = context.getDataStore().data.map { it[MT5_ACCOUNT_KEY] }
    val mt5Password: Flow<String?> = context.getDataStore().data.map { it[MT5_PASSWORD_KEY] }
    val mt5Server: Flow<String?> = context.getDataStore().data.map { it[MT5_SERVER_KEY] }
    
    val mt4Account: Flow<String?> = context.getDataStore().data.map { it[MT4_ACCOUNT_KEY] }
    val mt4Password: Flow<String?> = context.getDataStore().data.map { it[MT4_PASSWORD_KEY] }
    val mt4Server: Flow<String?> = context.getDataStore().data.map { it[MT4_SERVER_KEY] }

    val backgroundUri: Flow<String?> = context.getDataStore().data.map { it[BG_URI_KEY] }
    /**
     * Both background flags read false until saveBackground has written them once.
     */
    val isBackgroundVideo: Flow<Boolean> = context.getDataStore().data.map { it[IS_BG_VIDEO_KEY] ?: false }
    val isBackgroundResource: Flow<Boolean> = context.getDataStore().data.map { it[IS_BG_RES_KEY] ?: false }

    val themeName: Flow<String?> = context.getDataStore().data.map { it[THEME_NAME_KEY] }
    val interfaceMode: Flow<String?> = context.getDataStore().data.map { it[INTERFACE_MODE_KEY] }
    /**
     * Falls back to 0.7 while no brightness has been saved.
     */
    val neonBrightness: Flow<Float> = context.getDataStore().data.map { it[NEON_BRIGHTNESS_KEY] ?: 0.7f }
    
    // UI Customization
    val circleStyle: Flow<String?> = context.getDataStore().data.map { it[CIRCLE_STYLE_KEY] }
    val cardStyle: Flow<String?> = context.getDataStore().data.map { it[CARD_STYLE_KEY] }
    val homeLayout: Flow<String?> = context.getDataStore().data.map { it[HOME_LAYOUT_KEY] }

    suspend fun saveThemeName(name: String) { context.getDataStore().edit { it[THEME_NAME_KEY] = name } }
    suspend fun saveInterfaceMode(mode: String) { context.getDataStore().edit { it[INTERFACE_MODE_KEY] = mode } }
    suspend fun saveNeonBrightness(brightness: Float) { context.getDataStore().edit { it[NEON_BRIGHTNESS_KEY] = brightness } }
    suspend fun saveCircleStyle(style: String) { context.getDataStore().edit { it[CIRCLE_STYLE_KEY] = style } }
    suspend fun saveCardStyle(style: String) { context.getDataStore().edit { it[CARD_STYLE_KEY] = style } }
    suspend fun saveHomeLayout(layout: String) { context.getDataStore().edit { it[HOME_LAYOUT_KEY] = layout } }

    /**
     * All three background values change in one edit, so a collector never sees a new URI with old
     * flags. A null uri deletes the key, so backgroundUri emits null, but both flags are still
     * written.
     */
    suspend fun saveBackground(uri: String?, isVideo: Boolean, isResource: Boolean) { 
        context.getDataStore().edit { 
            if (uri != null) it[BG_URI_KEY] = uri else it.remove(BG_URI_KEY)
            it[IS_BG_VIDEO_KEY] = isVideo; it[IS_BG_RES_KEY] = isResource 
        } 
    }
    
    /**
     * The account, password and server are written in one transaction, so getMql5Credentials never
     * reads a half-updated pair.
     */
    suspend fun saveMt5Credentials(account: String, password: String, server: String) { 
        context.getDataStore().edit { it[MT5_ACCOUNT_KEY] = account; it[MT5_PASSWORD_KEY] = password; it[MT5_SERVER_KEY] = server } 
    }
    
    suspend fun saveMt4Credentials(account: String, password: String, server: String) {
        context.getDataStore().edit { it[MT4_ACCOUNT_KEY] = account; it[MT4_PASSWORD_KEY] = password; it[MT4_SERVER_KEY] = server } 
    }
    
    /**
     * A null token deletes the key rather than storing an empty value, so mt5Token emits null
     * afterwards.
     */
    suspend fun saveMt5Token(token: String?) { context.getDataStore().edit { if (token != null) it[MT5_TOKEN_KEY] = token else it.remove(MT5_TOKEN_KEY) } }
    suspend fun saveUserProfile(profile: UserProfile) { context.getDataStore().edit { it[USER_PROFILE_KEY] = gson.toJson(profile) } }
    suspend fun saveAuthStep(step: String) { context.getDataStore().edit { it[AUTH_STEP_KEY] = step } }
    /**
     * The whole list is serialised and replaces the previous one; saving an empty list stores a
     * JSON array, which the eas flow decodes back to an empty list.
     */
    suspend fun saveEAs(eas: List<EA>) { context.getDataStore().edit { it[EAS_KEY] = gson.toJson(eas) } }
    /**
     * Passing null clears the selection by deleting the key.
     */
    suspend fun saveSelectedEaId(id: String?) { context.getDataStore().edit { if (id != null) it[SELECTED_EA_ID_KEY] = id else it.remove(SELECTED_EA_ID_KEY) } }

    /**
     * The saved MT5 account and password that TradeActivity fills into the web terminal's login
     * form; a part is null while nothing is saved for it.
     */
    suspend fun getMql5Credentials(): Pair<String?, String?> =
        context.getDataStore().data.first().let { it[MT5_ACCOUNT_KEY] to it[MT5_PASSWORD_KEY] }

    /**
     * The string names are the keys on disk. Renaming one leaves values saved under the old name
     * unread, and each key's type (string, boolean or float) must match the type of the value
     * written to it.
     */
    companion object {
        val USER_PROFILE_KEY = stringPreferencesKey("user_profile")
        val AUTH_STEP_KEY = stringPreferencesKey("auth_step")
        val EAS_KEY = stringPreferencesKey("eas_list")
        val SELECTED_EA_ID_KEY = stringPreferencesKey("selected_ea_id")
        val MT5_TOKEN_KEY = stringPreferencesKey("mt5_token")
        val MT5_ACCOUNT_KEY = stringPreferencesKey("mt5_account")
        val MT5_PASSWORD_KEY = stringPreferencesKey("mt5_password")
        val MT5_SERVER_KEY = stringPreferencesKey("mt5_server")
        val MT4_ACCOUNT_KEY = stringPreferencesKey("mt4_account")
        val MT4_PASSWORD_KEY = stringPreferencesKey("mt4_password")
        val MT4_SERVER_KEY = stringPreferencesKey("mt4_server")
        val BG_URI_KEY = stringPreferencesKey("bg_uri")
        /**
         * Boolean keys, read with a false default in isBackgroundVideo and isBackgroundResource.
         */
        val IS_BG_VIDEO_KEY = booleanPreferencesKey("is_bg_video")
        val IS_BG_RES_KEY = booleanPreferencesKey("is_bg_res")
        
        val THEME_NAME_KEY = stringPreferencesKey("theme_name")
        val INTERFACE_MODE_KEY = stringPreferencesKey("interface_mode")
        /**
         * The only float key; its flow supplies the 0.7 default.
         */
        val NEON_BRIGHTNESS_KEY = floatPreferencesKey("neon_brightness")
        
        /**
         * Free-form style and layout names, stored as strings with no default applied here.
         */
        val CIRCLE_STYLE_KEY = stringPreferencesKey("circle_style")
        val CARD_STYLE_KEY = stringPreferencesKey("card_style")
        val HOME_LAYOUT_KEY = stringPreferencesKey("home_layout")
    }
    
}
