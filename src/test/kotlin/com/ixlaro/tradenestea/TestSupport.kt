package com.ixlaro.tradenestea

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixlaro.tradenestea.api.MtApiService
import com.ixlaro.tradenestea.stubs.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/**
 * A getter, so every access fetches the current test's Application rather than one captured
 * earlier.
 */
val app: Application get() = ApplicationProvider.getApplicationContext()

/** Stand-ins up, a store holding only what the test gives (its instance outlives a test) and a fresh trade repository. */
fun freshApp(prefs: (MutablePreferences) -> Unit = {}) {
    StubServer.start()
    // Clearing comes before the test's own values so the store holds only those; runBlocking
    // returns only once the edit is written.
    runBlocking { app.prefsDataStore.edit { it.clear(); prefs(it) } }
    TradeRepository.clearLogs()
    // TradeRepository is used as a single object, so this flag would otherwise carry over from an
    // earlier test.
    TradeRepository.isTradeServiceRunning = false
}

/** Starts MainActivity as a user would, after the store is set up and the overlay permission given or not. */
fun launchApp(overlay: Boolean = true, prefs: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> {
    freshApp(prefs)
    // Robolectric's ShadowSettings sets what Settings.canDrawOverlays answers inside the app.
    ShadowSettings.setCanDrawOverlays(overlay)
    // The view model factory keeps the first Application it saw; each test has a new one.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return ActivityScenario.launch(MainActivity::class.java)
}

val ActivityScenario<MainActivity>.viewModel: MainViewModel
    get() {
        lateinit var vm: MainViewModel
        // onActivity runs the block on the main thread and returns only afterwards, so vm is
        // assigned before it is read. The provider hands back the activity's existing
        // MainViewModel.
        onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
        return vm
    }

/**
 * Reads one snapshot of what is currently stored, for asserting on raw keys.
 */
fun stored(): Preferences = runBlocking { app.prefsDataStore.data.first() }

/** A token of a session that the MT stand-in knows. */
fun mtToken(login: String): String {
    StubServer.start()
    return runBlocking { MtApiService.create().connect(login, "pw", "Demo-Server") }
}

/** Runs the main looper until the condition holds: network answers arrive from other threads. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The condition is tested before each round, so one that already holds returns at once.
        // Past the deadline, check throws IllegalStateException with the timeout in its message.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        // The 10 ms sleep gives other threads time to post their results between two idle rounds.
        Thread.sleep(10)
    }
}

/** Moves the main looper's clock, for the view model's delays. */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
