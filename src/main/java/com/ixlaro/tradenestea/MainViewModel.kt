/*
 * Turns the stored preferences and three remote services into Compose state for the UI. The init
 * block subscribes each stored value to a state field for the life of viewModelScope, then runs a
 * saved profile through checkSubscriptionStatus and reloads a saved MT5 token. Login, licence and
 * MT5 actions run as coroutines in the same scope. Several of them write only to the store, and
 * the change then reaches state through those subscriptions. The polling loop and TradeService
 * share TradeRepository.isTradeServiceRunning, and the loop polls only while the service has set
 * it.
 */
package com.ixlaro.tradenestea

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.ixlaro.tradenestea.api.AccountResponse
import com.ixlaro.tradenestea.api.ApiService
import com.ixlaro.tradenestea.api.MtApiService
import com.ixlaro.tradenestea.api.TradeSignal
import com.ixlaro.tradenestea.api.bellyforex.BellyApiService
import com.ixlaro.tradenestea.model.EA
import com.ixlaro.tradenestea.model.UserProfile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The app's state as Compose state, loaded from the store at start and joined to the
 * subscription server, the MT API and the signal host.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val prefsManager = PrefsManager(application)
    val apiService = ApiService.create()
    val mtApiService = MtApiService.create()
    private val bellyApi = BellyApiService.create()

    var themeColor by mutableStateOf(ThemeConfig.red)
    var showQuotesPage by mutableStateOf(false)
    var showSplash by mutableStateOf(true)
    var backgroundUri by mutableStateOf<String?>(null)
    var isBackgroundVideo by mutableStateOf(false)
    var isBackgroundResource by mutableStateOf(false)
    /**
     * This is read once when the view model is built, and it changes only when
     * checkOverlayPermission is called.
     */
    var hasOverlayPermission by mutableStateOf(Settings.canDrawOverlays(application))

    /**
     * Starts as "welcome" and is replaced by the stored step when authStepFlow first emits.
     */
    var authStep by mutableStateOf("welcome")
    var userProfile by mutableStateOf<UserProfile?>(null)
    var loginError by mutableStateOf<String?>(null)
    var isCheckingStatus by mutableStateOf(false)

    var activeTab by mutableStateOf(AppDestinations.HOME)
    var eas by mutableStateOf<List<EA>>(emptyList())
    var selectedEaId by mutableStateOf<String?>(null)
    /** The saved EA whose id is selected, else the first saved one. */
    val selectedEA: EA? get() = eas.find { it.id == selectedEaId } ?: eas.firstOrNull()
    var isLicenseModalOpen by mutableStateOf(false)
    var licenseError by mutableStateOf<String?>(null)
    var showBotPopup by mutableStateOf(false)
    var showDraggableIcon by mutableStateOf(false)
    /**
     * Holds the newest unseen signal from the last poll; each new signal overwrites it.
     */
    var pendingSignal by mutableStateOf<TradeSignal?>(null)
    var hideHeroImage by mutableStateOf(false)

    var mt5Token by mutableStateOf<String?>(null)
    var mt5AccountResponse by mutableStateOf<AccountResponse?>(null)
    var mt5AccountText by mutableStateOf("")
    var mt5PasswordText by mutableStateOf("")
    var mt5ServerText by mutableStateOf("")

    /**
     * At most one polling loop exists: startTradeService replaces it and stopTradeService cancels
     * it.
     */
    private var botJob: Job? = null
    /**
     * Signal ids already handled by this instance. The set starts empty with each new view model,
     * so a signal is logged and traded once per instance.
     */
    private val seenSignalIds = mutableSetOf<Int>()
    /**
     * Counter for sendNotification; it lives only as long as this instance.
     */
    private var notificationId = 0

    init {
        // The raw data flow of the same store that PrefsManager writes, shared by the extension
        // flows below.
        val prefs = application.prefsDataStore.data
        prefsManager.authStepFlow.into { authStep = it }
        prefsManager.userProfileFlow.into { userProfile = it }
        prefsManager.easFlow.into { eas = it }
        SelectedEaIdFlow(prefs).into { selectedEaId = it }
        // A stored name missing from ThemeConfig.map falls back to red. The name is also copied
        // into TradeRepository for code outside this view model.
        ThemeNameFlow(prefs).into { name ->
            TradeRepository.themeName = name
            themeColor = ThemeConfig.map[name] ?: ThemeConfig.red
        }
        BgUriFlow(prefs).into { backgroundUri = it }
        BgVideoFlow(prefs).into { isBackgroundVideo = it }
        BgResFlow(prefs).into { isBackgroundResource = it }
        InterfaceModeFlow(prefs).into { TradeRepository.interfaceMode = it }
        NeonBrightnessFlow(prefs).into { TradeRepository.neonBrightness = it }
        CircleStyleFlow(prefs).into { TradeRepository.circleStyle = it }
        CardStyleFlow(prefs).into { TradeRepository.cardStyle = it }
        HomeLayoutFlow(prefs).into { TradeRepository.homeLayout = it }
        MT5AccountFlow(prefs).into { mt5AccountText = it }
        MT5PasswordFlow(prefs).into { mt5PasswordText = it }
        MT5ServerFlow(prefs).into { mt5ServerText = it }
        // One-off startup work, run in order inside this coroutine: the profile check is called
        // first, then the token is read.
        viewModelScope.launch {
            // first() takes the current stored profile. Null means nobody is logged in, so no
            // check runs and isCheckingStatus stays false.
            prefsManager.userProfileFlow.first()?.let {
                isCheckingStatus = true
                checkSubscriptionStatus(it)
            }
            // A non-null token means an earlier connectMt5 succeeded and was not followed by
            // disconnectMt5.
            mt5Token = MT5TokenFlow(prefs).first()
            if (mt5Token != null) fetchMt5AccountInfo()
        }
    }

    /**
     * Collects the flow in viewModelScope and hands every emission to set until the view model is
     * cleared.
     */
    private fun <T> Flow<T>.into(set: (T) -> Unit) = onEach(set).launchIn(viewModelScope)

    fun onSplashComplete() { showSplash = false }

    fun checkOverlayPermission() { hasOverlayPermission = Settings.canDrawOverlays(getApplication()) }

    fun requestOverlayPermission() {
        val app = getApplication<Application>()
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity.
        app.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${app.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Sets the busy flag and clears the old error before the check starts. LoginCheck receives
     * this view model so it can write the outcome back.
     */
    fun onLogin(mentorId: String, email: String) {
        isCheckingStatus = true
        loginError = null
        viewModelScope.launch { LoginCheck(email, mentorId, this@MainViewModel).run() }
    }

    /** Leaves the subscription step: the saved profile goes too, so a restart starts at welcome. */
    fun onBackToWelcome() {
        authStep = "welcome"
        userProfile = null
        loginError = null
        // A single edit is one store transaction, so the step and the profile are cleared together
        // or not at all.
        viewModelScope.launch {
            prefsManager.context.getDataStore().edit {
                it[PrefsManager.AUTH_STEP_KEY] = "welcome"
                SaveUserProfile(null, prefsManager)(it)
            }
        }
    }

    /**
     * State changes at once. The stored name later comes back through ThemeNameFlow, which sets
     * the same values again.
     */
    fun updateTheme(config: ThemeConfig, name: String) {
        themeColor = config
        TradeRepository.themeName = name
        viewModelScope.launch { prefsManager.context.getDataStore().edit(SaveThemeName(name)::invoke) }
    }

    /**
     * These setters change state only; the store is written when connectMt5 runs.
     */
    fun setMt5Account(account: String) { mt5AccountText = account }
    fun setMt5Password(password: String) { mt5PasswordText = password }
    fun setMt5Server(server: String) { mt5ServerText = server }

    /**
     * Connected only means a token is held; it does not mean the bridge still accepts the token.
     */
    fun isMt5Connected() = mt5Token != null

    fun connectMt5() {
        viewModelScope.launch {
            // Credentials are saved before connecting, so a failed attempt still keeps the typed
            // values for the next start.
            prefsManager.saveMt5Credentials(mt5AccountText, mt5PasswordText, mt5ServerText)
            try {
                val token = mtApiService.connect(mt5AccountText, mt5PasswordText, mt5ServerText)
                // The token is stored before state is set, so a restart restores the session
                // through the init block.
                prefsManager.saveMt5Token(token)
                mt5Token = token
                fetchMt5AccountInfo()
            } catch (e: Exception) {
                Log.e("MT5_CONNECT", "Connect failed", e)
                // A failure reaches the user only as a long Toast; mt5Token keeps its previous
                // value.
                setPermissionError("MT5 connection failed: ${e.message}")
            }
        }
    }

    fun disconnectMt5() {
        // State is cleared at once so the UI switches right away; the stored token is removed
        // afterwards.
        mt5Token = null
        mt5AccountResponse = null
        viewModelScope.launch { prefsManager.saveMt5Token(null) }
    }

    fun isTradeServiceRunning() = TradeRepository.isTradeServiceRunning

    /** Starts the foreground service and, while it runs, polls the signal host for the selected EA. */
    fun startTradeService() {
        val app = getApplication<Application>()
        // The service calls startForeground in onStartCommand, which startForegroundService
        // requires.
        app.startForegroundService(Intent(app, TradeService::class.java))
        showDraggableIcon = true
        // Cancelling the old loop first keeps repeated starts from stacking several pollers.
        botJob?.cancel()
        botJob = viewModelScope.launch {
            while (isActive) {
                // The loop waits before each poll, so the first poll comes SIGNAL_POLL_MS after
                // the start. While the flag is false it idles without polling.
                delay(SIGNAL_POLL_MS)
                if (isTradeServiceRunning()) pollSignals()
            }
        }
    }

    fun stopTradeService() {
        // The loop is cancelled before the service stops, so no poll starts after this call.
        botJob?.cancel()
        val app = getApplication<Application>()
        app.stopService(Intent(app, TradeService::class.java))
    }

    private suspend fun pollSignals() {
        val ea = selectedEA ?: return
        try {
            // An unsuccessful or empty response gives a null body and ends the round. A body that
            // is not a JSON array throws, and the catch below handles it.
            val items = bellyApi.getSignals(ea.licenseKey).body()?.asJsonArray ?: return
            for (item in items) {
                val signal = prefsManager.gson.fromJson(item, TradeSignal::class.java)
                // add returns false for an id already seen, so the signal is skipped.
                if (!seenSignalIds.add(signal.id)) continue
                TradeRepository.addLog(
                    mapOf("time" to now(), "action" to signal.direction, "pair" to signal.symbol,
                        "lot" to (signal.lot?.toString() ?: ""), "status" to "SIGNAL")
                )
                pendingSignal = signal
                // Gson leaves fields that the JSON omits null: they read as the models' defaults.
                (ea.allowedSymbols ?: emptyList()).filter { it.name == signal.symbol }.forEach {
                    // Worked example: an entry with a null lotSize and maxTrades "3" trades "0.01"
                    // up to 3; maxTrades "x" gives 1. Every allowed-symbol entry whose name
                    // matches gets its own call.
                    executeTradeSequence(signal, it.lotSize ?: "0.01", (it.maxTrades ?: "1").toIntOrNull() ?: 1, it.name, ea.name)
                }
            }
        } catch (e: Exception) {
            // Any failure ends the whole round, and later items wait for the next poll. Ids added
            // before the failure stay marked, so those signals are not retried.
            Log.e("SIGNALS", "Polling signals failed", e)
        }
    }

    /** Asks the signal host for the licence; an accepted key adds its EA to the saved list and selects it. */
    fun submitLicenseKey(key: String) {
        licenseError = null
        viewModelScope.launch {
            try {
                val response = bellyApi.authenticate(mapOf("license_key" to key))
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val ea = prefsManager.gson.fromJson(body, EA::class.java)
                    // eas and selectedEaId are not set here. The new list and id reach them
                    // through the store flows in init.
                    prefsManager.saveEAs(eas + ea)
                    prefsManager.saveSelectedEaId(ea.id)
                    isLicenseModalOpen = false
                } else {
                    // Worked example: an error body such as {"error":"Expired"} gives "Expired".
                    // Non-JSON text, a missing field or an empty body gives null, so a 403 shows
                    // "Licence key refused (HTTP 403)".
                    val error = response.errorBody()?.string()?.let {
                        runCatching { prefsManager.gson.fromJson(it, JsonObject::class.java).get("error").asString }.getOrNull()
                    }
                    licenseError = error ?: "Licence key refused (HTTP ${response.code()})"
                }
            } catch (e: Exception) {
                // Network and parsing failures land here, and the modal stays open with the
                // message.
                licenseError = "Connection failed: ${e.message}"
            }
        }
    }

    /** Places one order through the MT API with the saved token and logs the outcome. */
    suspend fun sendMT5Order(
        symbol: String,
        operation: Int,
        lotSize: Double,
        sl: Double,
        tp: Double,
        botName: String,
        comment: String
    ) {
        // Operation 0 is logged as BUY and any other value as SELL.
        val log = mapOf("time" to now(), "action" to if (operation == 0) "BUY" else "SELL",
            "pair" to symbol, "lot" to "$lotSize", "bot" to botName)
        try {
            // A missing token throws inside the try, so it is logged as FAILED just like a
            // rejected order. Price and slippage keep the interface defaults.
            mtApiService.orderSendSafe(mt5Token ?: error("MT5 not connected"), symbol, operation, lotSize, sl = sl, tp = tp, comment = comment)
            TradeRepository.addLog(log + ("status" to "EXECUTED"))
        } catch (e: Exception) {
            Log.e("MT5_ORDER", "Order failed", e)
            TradeRepository.addLog(log + ("status" to "FAILED"))
        }
    }

    fun sendNotification(title: String, text: String) {
        val app = getApplication<Application>()
        // The pre-increment gives each call an id that no earlier call of this instance used.
        app.getSystemService(NotificationManager::class.java)!!.notify(++notificationId, TradeService.notification(app, title, text))
    }

    /**
     * Shows any message as a long Toast; connectMt5 also uses it for connection failures.
     */
    fun setPermissionError(message: String) {
        Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Local time in the device's locale and zone, for example "14:05:09".
     */
    private fun now() = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

    companion object {
        // Three seconds between signal polls.
        const val SIGNAL_POLL_MS = 3_000L
    }
}
