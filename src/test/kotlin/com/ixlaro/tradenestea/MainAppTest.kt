/*
 * Exercises the main app through MainActivity under Robolectric, with the auth step preset to
 * done. It covers the drawer and tabs, MetaTrader connect and disconnect, EA selection and the
 * quotes page, licence keys, the robot and its status card, and settings. Tests seed preferences
 * before launch, act through visible text as a user would, and check results on screen and in
 * stored preferences; MtApiStub and SignalHostStub answer in place of the network.
 */
package com.ixlaro.tradenestea

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.VideoView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import androidx.datastore.preferences.core.MutablePreferences
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixlaro.tradenestea.stubs.MtApiStub
import com.ixlaro.tradenestea.stubs.SignalHostStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main app (auth step "done") through MainActivity: drawer, tabs, home, licence, bot and settings. */
@RunWith(AndroidJUnit4::class)
class MainAppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Every launch presets step done so the main app opens without login. It then applies the
     * test's own preferences, skips the 3.3 s splash and hands back the activity's view model.
     */
    private fun launch(prefs: (MutablePreferences) -> Unit = {}): MainViewModel {
        scenario = launchApp { it[PrefsManager.AUTH_STEP_KEY] = "done"; prefs(it) }
        rule.mainClock.advanceTimeBy(3_300)
        return scenario!!.viewModel
    }

    @After
    fun close() { scenario?.close() }

    /** Clicks a control as a user does, scrolling it into view first. */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Two saved EAs: ea1 has version V2, an empty image and one allowed symbol; ea2 has no
     * version, so home labels it PRO.
     */
    private val eas = """[
        {"id":"ea1","name":"Gold Hunter","licenseKey":"K-GOLD","version":"V2",
         "image":"","allowedSymbols":[{"name":"EURUSD"}]},
        {"id":"ea2","name":"Scalper","licenseKey":"K-SCALP"}]"""

    @Test
    fun drawerSwitchesTabsHidesHeroAndFundamentalsGoesBack() {
        val vm = launch()
        click("MENU")
        click("Fundamentals")
        waitForText("FUNDAMENTALS")
        rule.onNodeWithContentDescription("Back").performClick()
        waitForText("START ROBOT")
        assertEquals(AppDestinations.HOME, vm.activeTab)

        click("MENU")
        // The drawer holds a single toggleable control, and clicking it sets hideHeroImage.
        rule.onNode(isToggleable()).performClick()
        assertTrue(vm.hideHeroImage)
        click("Metatrader")
        waitForText("CONNECT TO METATRADER 5")
    }

    @Test
    fun metaTraderConnectsWithSavedCredentialsShowsAccountAndDisconnects() {
        val vm = launch {
            it[PrefsManager.MT5_ACCOUNT_KEY] = "70707"
            it[PrefsManager.MT5_PASSWORD_KEY] = "secret"
            it[PrefsManager.MT5_SERVER_KEY] = "Demo-Server"
        }
        rule.runOnIdle { vm.activeTab = AppDestinations.METATRADER }
        waitForText("70707")
        click("CONNECT ACCOUNT")
        waitForText("Account: 70707")
        rule.onNodeWithText("Server: Demo-Server").assertExists()
        // The token the view model holds after connecting must also be the one persisted.
        assertEquals(vm.mt5Token, stored()[PrefsManager.MT5_TOKEN_KEY])

        click("DISCONNECT")
        waitForText("CONNECT ACCOUNT")
        waitFor { stored()[PrefsManager.MT5_TOKEN_KEY] == null }
    }

    @Test
    fun homePicksASavedEaAndQuotesPageLinksToMetaTrader() {
        val vm = launch {
            it[PrefsManager.EAS_KEY] = eas
            it[PrefsManager.SELECTED_EA_ID_KEY] = "ea2"
        }
        waitForText("SCALPER")
        rule.onNodeWithText("PRO").assertExists()
        click("Gold Hunter")
        waitForText("GOLD HUNTER")
        assertEquals("ea1", stored()[PrefsManager.SELECTED_EA_ID_KEY])

        click("QUOTES")
        // No MetaTrader token is stored, so the quotes page reports the account as disconnected.
        waitForText("ACCOUNT DISCONNECTED")
        rule.onNodeWithContentDescription("Back").performClick()
        waitForText("START ROBOT")
        click("QUOTES")
        // LINK MT5 must both switch to the MetaTrader tab and close the quotes page.
        rule.onNodeWithText("LINK MT5").performClick()
        waitForText("CONNECT TO METATRADER 5")
        assertFalse(vm.showQuotesPage)
    }

    @Test
    fun licenceKeyIsAskedOfTheSignalHostAndItsRefusalShown() {
        val vm = launch()
        click("ADD LICENCE KEY")
        // The dialog's blinking cursor keeps Compose from idling: step frames by hand from here
        rule.mainClock.autoAdvance = false
        // 200 ms lets the dialog appear. After that each step advances one frame so the typed
        // text, and later the error, get drawn.
        rule.mainClock.advanceTimeBy(200)
        rule.onNodeWithText("Licence key").performTextInput("NOT-A-KEY")
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("ACTIVATE").performClick()
        waitFor { vm.licenseError != null }
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Licence key refused").assertExists()
        assertEquals(null, stored()[PrefsManager.EAS_KEY])
    }

    @Test
    fun botTradesPolledSignalsAndShowsThemInPanelAndStatusCard() {
        // The token is built for login 80808, and the signal host holds one BUY signal with lot
        // 0.02 for the K-GOLD licence, which belongs to ea1.
        val token = mtToken("80808")
        SignalHostStub.postSignals("K-GOLD", """[{"id":7,"symbol":"EURUSD","direction":"BUY","tp":1.2,"sl":1.05,"lot":0.02,"entry":1.1}]""")
        val vm = launch {
            it[PrefsManager.EAS_KEY] = eas
            it[PrefsManager.MT5_TOKEN_KEY] = token
        }
        waitForText("GOLD HUNTER")
        click("START ROBOT")
        // Robolectric records the service start without running it, so the test builds, creates
        // and starts the service itself.
        val started = shadowOf(app).nextStartedService
        assertEquals(TradeService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(TradeService::class.java, started).create().startCommand(0, 1)
        assertTrue(vm.isTradeServiceRunning())
        waitForText("STOP ROBOT")

        // Advancing by one poll period fetches the posted signal and shows it in the panel.
        advance(MainViewModel.SIGNAL_POLL_MS)
        waitForText("EURUSD BUY")
        rule.onNodeWithText("SL  1.05").assertExists()
        // Each check advances 500 ms more until exactly one EXECUTED log exists. The order must
        // carry volume 0.01, although the signal asked for 0.02, and the EA name in its comment.
        waitFor { advance(500); TradeRepository.tradeLogs.count { it["status"] == "EXECUTED" } == 1 }
        val order = MtApiStub.orders.first { it["login"] == "80808" }
        assertEquals(listOf("EURUSD", "0", "0.01", "1.05", "1.2", "Gold Hunter SIGNAL"),
            listOf("symbol", "operation", "volume", "stoploss", "takeprofit", "comment").map { order[it] })

        rule.onNodeWithText("EXECUTE").performClick()
        rule.onNodeWithContentDescription("Bot status").performClick()
        waitForText("TRADING ACTIVE")
        rule.onNodeWithText("SIGNAL DETECTED: BUY EURUSD 0.02").assertExists()
        rule.onNodeWithText("EXECUTED BUY: EURUSD 0.01").assertExists()

        rule.runOnIdle { vm.showBotPopup = false }
        click("STOP ROBOT")
        // Stopping is recorded but not run, so the service built above is destroyed by hand before
        // the button returns to START ROBOT.
        assertEquals(TradeService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        waitForText("START ROBOT")
    }

    @Test
    fun botCardShowsOnlyTheLastEightLogs() {
        val vm = launch()
        (1..10).forEach { TradeRepository.addLog(mapOf("message" to ">> entry $it")) }
        // Ten log entries are added first. The card shows them as ENTRY n and keeps the last
        // eight, 3 through 10, so ENTRY 3 is the oldest shown and ENTRY 2 is gone.
        rule.runOnIdle { vm.showDraggableIcon = true; vm.showBotPopup = true }
        waitForText("ENTRY 10")
        rule.onNodeWithText("ENTRY 3").assertExists()
        rule.onNodeWithText("ENTRY 2").assertDoesNotExist()
        rule.onNodeWithText("DISCONNECTED").assertExists()
    }

    @Test
    fun settingsPicksBackgroundsClearsThemAndSavesBrightness() {
        val vm = launch()
        rule.runOnIdle { vm.activeTab = AppDestinations.SETTINGS }
        val picks = listOf("IMAGE" to "content://media/picked.jpg", "VIDEO" to "content://media/picked.mp4")
        // Each pick taps the button, takes the pending GET_CONTENT request from the activity,
        // answers it with a content URI, and waits for that URI to be saved. The video pick comes
        // last, so the saved video flag ends true.
        for ((button, uri) in picks) {
            rule.onNodeWithText(button).performClick()
            scenario!!.onActivity {
                val request = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
                shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
            }
            waitFor { stored()[PrefsManager.BG_URI_KEY] == uri }
        }
        assertEquals(true, stored()[PrefsManager.IS_BG_VIDEO_KEY])
        waitFor { vm.isBackgroundVideo && vm.backgroundUri != null }
        rule.waitForIdle()
        scenario!!.onActivity { assertTrue(allViews(it.window.decorView).any { v -> v is VideoView }) }

        click("CLEAR")
        waitFor { stored()[PrefsManager.BG_URI_KEY] == null }

        // SetProgress is the slider's semantics action, and setting 0.25 must end in a save of
        // exactly 0.25f.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.25f) }
        waitFor { stored()[PrefsManager.NEON_BRIGHTNESS_KEY] == 0.25f }
    }
}

/**
 * Lists a view and every descendant, depth first, with each parent before its children. A decor
 * view with two children, one of which holds a single view, gives four views.
 */
fun allViews(view: android.view.View): List<android.view.View> =
    listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
