package com.ixlaro.tradenestea

import android.app.NotificationManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixlaro.tradenestea.api.AnalyzeResponse
import com.ixlaro.tradenestea.api.TradeSignal
import com.ixlaro.tradenestea.stubs.MtApiStub
import com.ixlaro.tradenestea.ui.home.PreviewApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** MainViewModel's start-up, theme and trade calls against the stand-ins. */
@RunWith(AndroidJUnit4::class)
class ViewModelTest {

    /**
     * The order matters: get a session token, then reset the store holding it, then build the view
     * model. The model counts as ready once it has loaded the account.
     */
    private fun connectedViewModel(login: String): MainViewModel {
        val token = mtToken(login)
        freshApp { it[PrefsManager.MT5_TOKEN_KEY] = token }
        return MainViewModel(app).also { vm -> waitFor { vm.mt5AccountResponse != null } }
    }

    private fun ordersOf(login: String) = MtApiStub.orders.filter { it["login"] == login }

    @Test
    fun startUpLoadsTheStoredLookAndThemeChangesAreRestored() {
        freshApp {
            it[PrefsManager.INTERFACE_MODE_KEY] = "classic"
            it[PrefsManager.CIRCLE_STYLE_KEY] = "ring"
            it[PrefsManager.CARD_STYLE_KEY] = "glass"
            it[PrefsManager.HOME_LAYOUT_KEY] = "list"
            it[PrefsManager.NEON_BRIGHTNESS_KEY] = 0.4f
            it[PrefsManager.THEME_NAME_KEY] = "gold"
        }
        val vm = MainViewModel(app)
        waitFor {
            // The look settings end up in TradeRepository's fields, not in the view model; only
            // themeColor is read from the model.
            vm.themeColor == ThemeConfig.gold && listOf("classic", "ring", "glass", "list", 0.4f) == with(TradeRepository) {
                listOf(interfaceMode, circleStyle, cardStyle, homeLayout, neonBrightness)
            }
        }

        vm.updateTheme(ThemeConfig.cyan, "cyan")
        // A second view model, built on PreviewApplication(app), reads "cyan" back from the shared
        // store, so updateTheme must have saved the name.
        val restarted = MainViewModel(PreviewApplication(app))
        waitFor { restarted.themeColor == ThemeConfig.cyan }
        assertEquals("cyan", TradeRepository.themeName)
    }

    @Test
    fun savedTokenLoadsTheAccountAndAnUnknownTokenDisconnects() {
        val vm = connectedViewModel("60606")
        // The login string "60606" comes back as the number 60606L.
        assertEquals(60606L, vm.mt5AccountResponse!!.login)

        // MtApiStub answers 401 for a token it never issued.
        freshApp { it[PrefsManager.MT5_TOKEN_KEY] = "expired-token" }
        val stale = MainViewModel(app)
        // Both the model's own token and the stored key are cleared.
        waitFor { stale.mt5Token == null && stored()[PrefsManager.MT5_TOKEN_KEY] == null }
        assertNull(stale.mt5AccountResponse)
    }

    @Test
    fun connectWithBlankFieldsIsRefusedAndShownToTheUser() {
        freshApp()
        val vm = MainViewModel(app)
        // Only the account is filled; the password and server stay blank.
        vm.setMt5Account("123")
        vm.connectMt5()
        // The failure reaches the user only as a toast, and no token is kept.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("MT5 connection failed") == true }
        assertNull(vm.mt5Token)
    }

    @Test
    fun finishExecutionFlowOrdersWithATokenAndOpensTheTerminalWithout() {
        val vm = connectedViewModel("41414")
        runBlocking {
            // "SELL" becomes operation "1", and sl and tp pass through as stoploss "1.3" and
            // takeprofit "1.2". With no platform given, the order goes through OrderSendSafe.
            vm.finishExecutionFlow(mapOf("symbol" to "GBPUSD", "direction" to "SELL", "lotSize" to "0.3", "sl" to "1.3", "tp" to "1.2"), app)
            // The MT4 platform switches to OrderSend, and a missing direction becomes operation
            // "0".
            vm.finishExecutionFlow(mapOf("symbol" to "USDJPY", "platform" to "MT4"), app)
        }
        assertEquals(listOf("OrderSendSafe" to "1", "OrderSend" to "0"), ordersOf("41414").map { it["path"] to it["operation"] })
        assertEquals("1.3", ordersOf("41414")[0]["stoploss"])
        // Two orders give four notifications in all.
        assertEquals(4, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)

        vm.disconnectMt5()
        // Store edits run their change on the main thread: let each finish inside its test
        waitFor { stored()[PrefsManager.MT5_TOKEN_KEY] == null }
        // Without a token no order is sent; TradeActivity is started instead, with BUY and MT5
        // filled in for the missing direction and platform.
        runBlocking { vm.finishExecutionFlow(mapOf("symbol" to "EURJPY", "lotSize" to "0.5"), app) }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TradeActivity::class.java.name, intent.component?.className)
        assertEquals(listOf("EURJPY", "BUY", "0.5", "MT5"), listOf("symbol", "direction", "lotSize", "platform").map { intent.getStringExtra(it) })
        // Three EXECUTED entries: the two orders, plus the hand-off to the terminal.
        assertEquals(3, TradeRepository.tradeLogs.count { it["status"] == "EXECUTED" })
    }

    @Test
    fun tradeSequencesSendEachOrderAndLogFailuresWithoutAToken() {
        val vm = connectedViewModel("52525")
        runBlocking {
            // "bad-lot" cannot be read as a number, so the volume falls back to 0.01. The symbol
            // sent is the "EURUSD.m" argument, not the signal's own. Lower-case "sell" still gives
            // operation "1". numTrades 2 sends two orders, commented "Bot A SIGNAL".
            vm.executeTradeSequence(TradeSignal(1, "EURUSD", "sell", tp = 1.0, sl = 1.2), "bad-lot", 2, "EURUSD.m", "Bot A")
            // The scanner path maps "buy" to "0", passes takeProfit 2.5 as the take-profit, and
            // comments "Bot B SCANNER".
            vm.executeScannerAutoTrade(AnalyzeResponse(direction = "buy", stopLoss = "1.5", takeProfit = 2.5), "XAUUSD", 0.1, 1, "Bot B")
        }
        assertEquals(
            listOf(listOf("EURUSD.m", "1", "0.01", "1.2", "1.0", "Bot A SIGNAL"), listOf("XAUUSD", "0", "0.1", "1.5", "2.5", "Bot B SCANNER")),
            ordersOf("52525").map { o -> listOf("symbol", "operation", "volume", "stoploss", "takeprofit", "comment").map { o[it] } }.distinct()
        )
        // Two signal orders plus one scanner order.
        assertEquals(3, ordersOf("52525").size)

        vm.disconnectMt5()
        // Store edits run their change on the main thread: let each finish inside its test
        waitFor { stored()[PrefsManager.MT5_TOKEN_KEY] == null }
        runBlocking { vm.sendMT5Order("EURUSD", 0, 0.01, 0.0, 0.0, "Bot", "none") }
        // Without a token, sendMT5Order logs a FAILED entry instead of sending.
        assertEquals("FAILED", TradeRepository.tradeLogs.last()["status"])
        vm.setPermissionError("Execution failed: x")
        // The message is shown unchanged as a toast.
        assertEquals("Execution failed: x", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tradeLogKeepsTheNewestTwenty() {
        TradeRepository.clearLogs()
        (1..21).forEach { TradeRepository.addLog(mapOf("n" to it)) }
        assertEquals((2..21).toList(), TradeRepository.tradeLogs.map { it["n"] })
    }
}
