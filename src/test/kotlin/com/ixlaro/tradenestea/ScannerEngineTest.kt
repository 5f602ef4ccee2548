package com.ixlaro.tradenestea

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixlaro.tradenestea.scanner.ScannerEngine
import com.ixlaro.tradenestea.stubs.MtApiStub
import com.ixlaro.tradenestea.stubs.ScannerStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.CopyOnWriteArrayList

/** The chart scanner: chart encoding, the analysis rules that decide on orders, and the auto loop. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScannerEngineTest {

    /**
     * MtApiStub.orders is one process-wide list that nothing clears, so each test connects its own
     * login and counts only the orders carrying it.
     */
    private fun ordersOf(login: String) = MtApiStub.orders.filter { it["login"] == login }

    @Test
    fun chartIsShrunkToAtMost1600PixelsAsJpeg() {
        // The chart keeps its 16:9 shape: 3200 wide is halved to 1600, so 1800 high becomes 900.
        val encoded = ScannerEngine().encodeChart(Bitmap.createBitmap(3200, 1800, Bitmap.Config.ARGB_8888))
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(1600 to 900, decoded.width to decoded.height)
        // FF D8 is the JPEG start-of-image marker, so the output is JPEG whatever the input
        // bitmap's format.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), bytes[0] to bytes[1])
    }

    @Test
    fun onlyAConfidentDirectionPlacesOrdersAndErrorsFail() = runBlocking {
        val token = mtToken("30303")
        // EURUSD is a BUY at confidence 85 with a stop and two take-profit levels, GBPUSD a SELL
        // at only 50, and USDCHF carries an error instead of a direction.
        ScannerStub.set("EURUSD", mapOf("direction" to "BUY", "confidence" to 85, "stopLoss" to "1.05", "takeProfit" to listOf(1.2, 1.3)))
        ScannerStub.set("GBPUSD", mapOf("direction" to "SELL", "confidence" to 50))
        ScannerStub.set("USDCHF", mapOf("error" to "no chart"))
        val engine = ScannerEngine()

        // numTrades = 2 sends two identical orders, which distinct() folds into one row. BUY
        // becomes operation "0", only the first take-profit (1.2) is sent, and the default engine
        // uses OrderSendSafe.
        assertTrue(engine.scanAndExecute(token, "EURUSD", null, lotSize = 0.05, numTrades = 2))
        assertEquals(listOf(listOf("EURUSD", "0", "0.05", "1.05", "1.2", "OrderSendSafe")),
            ordersOf("30303").map { o -> listOf("symbol", "operation", "volume", "stoploss", "takeprofit", "path").map { o[it] } }.distinct())
        assertEquals(2, ordersOf("30303").size)

        // NEUTRAL (an unset symbol) and low confidence complete without orders; an error fails
        assertTrue(engine.scanAndExecute(token, "AUDUSD", "aW1n"))
        // A SELL at confidence 50 places nothing while 85 did, so the engine's confidence
        // threshold lies above 50 and at most 85.
        assertTrue(engine.scanAndExecute(token, "GBPUSD", null))
        // An analysis carrying "error" is the only case here where scanAndExecute returns false.
        assertFalse(engine.scanAndExecute(token, "USDCHF", null))
        assertEquals(2, ordersOf("30303").size)

        // An engine built with "MT4" sends through OrderSend instead of OrderSendSafe.
        ScannerEngine("MT4").scanAndExecute(token, "EURUSD", null)
        assertEquals("OrderSend", ordersOf("30303").last()["path"])
    }

    @Test
    fun autoScanLoopsOverTheSymbolsUntilStopped() {
        val token = mtToken("20202")
        // Only NZDUSD gets a tradeable analysis; CADJPY is left unset so the same pass also logs a
        // NEUTRAL result.
        ScannerStub.set("NZDUSD", mapOf("direction" to "SELL", "confidence" to 90))
        val engine = ScannerEngine()
        val logs = CopyOnWriteArrayList<String>()
        // intervalMs = 60_000 shows up in the log as "Waiting 60s". The test treats that line as
        // the end of the first pass over both symbols, since the order and the NEUTRAL line are
        // already there once it appears.
        engine.startAuto(CoroutineScope(Dispatchers.IO), token, listOf("NZDUSD", "CADJPY"), intervalMs = 60_000, onLog = { logs += it })
        waitFor { logs.any { it.startsWith("Waiting 60s") } }
        engine.stopAuto()
        // Counting the lines, sleeping 200 ms and counting again shows that stopAuto ended the
        // loop and not just the current wait.
        val seen = logs.size
        Thread.sleep(200)
        assertEquals(seen, logs.size)
        // Exactly one order: NZDUSD traded once, and the 60 s interval leaves no time for a second
        // pass.
        assertEquals(1, ordersOf("20202").size)
        assertTrue(logs.contains("Signal is NEUTRAL. Analysis complete."))
    }
}
