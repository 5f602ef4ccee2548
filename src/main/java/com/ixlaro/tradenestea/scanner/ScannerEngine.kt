/*
 * Turns chart images into scaled base64 JPEG text, sends a symbol and optional image to a chart
 * analysis service, and places buy or sell orders through the trading API when the returned signal
 * is directional and confident enough. scanAndExecute is the core path: it builds the request,
 * passes the raw response back, filters on error, neutral direction and confidence, then sends the
 * requested number of orders with stop loss and take profit read from the response. startAuto
 * repeats that path for each symbol on a fixed interval in a caller-supplied scope, keeping one
 * running job that stopAuto cancels.
 */
package com.ixlaro.tradenestea.scanner

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.ixlaro.tradenestea.api.AnalyzeResponse
import com.ixlaro.tradenestea.api.MtApiService
import com.ixlaro.tradenestea.api.ScannerApiService
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Sends charts to the scanner service for analysis and places the resulting trades.
 */
class ScannerEngine(private val platform: String = "MT5") {

    private val scannerApi = ScannerApiService.create()
    private val mtApi = MtApiService.create()
    /**
     * Holds at most one auto-scan loop; startAuto cancels the previous one before launching, so
     * this engine never runs two loops at once.
     */
    private var autoJob: Job? = null

    /** Returns base64 JPEG string from Uri */
    fun encodeChart(contentResolver: ContentResolver, uri: Uri): String {
        // use closes the stream after decoding; a missing stream or undecodable image leaves null,
        // which the next line turns into an exception.
        val originalBitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        return encodeChart(originalBitmap!!)
    }

    fun encodeChart(bitmap: Bitmap): String {
        // Resize so the longer side is at most 1600px
        val maxSize = 1600
        val width = bitmap.width
        val height = bitmap.height
        // Example: 3200x1800 gives ratio 1.78, width 1600 and height 900; 1000x2000 gives height
        // 1600 and width 800; square images take the else branch, and sides already under 1600
        // keep their size.
        val ratio = width.toFloat() / height.toFloat()
        
        val newWidth: Int
        val newHeight: Int
        
        if (width > height) {
            newWidth = if (width > maxSize) maxSize else width
            newHeight = (newWidth / ratio).toInt()
        } else {
            newHeight = if (height > maxSize) maxSize else height
            newWidth = (newHeight * ratio).toInt()
        }
        
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        val byteArrayOutputStream = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream)
        // DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
    }

    suspend fun scanAndExecute(
        token: String,
        symbol: String,
        imageBase64: String?,
        lotSize: Double = 0.01,
        numTrades: Int = 1,
        minConfidence: Int = 70,
        strategy: String = "all",
        tradeStyle: String = "day",
        licenseKey: String? = null,
        onLog: (String) -> Unit = {},
        onResult: (AnalyzeResponse) -> Unit = {}
    ): Boolean {
        onLog("Scanning $symbol...")
        return try {
            val requestMap = mutableMapOf<String, Any?>(
                "symbol" to symbol,
                "tradeStyle" to tradeStyle,
                "licenseKey" to licenseKey
            )
            // Auto scans pass null here, so only symbol, tradeStyle and licenseKey (possibly null)
            // are sent.
            if (!imageBase64.isNullOrBlank()) {
                requestMap["imageBase64"] = imageBase64
            }

            val result = scannerApi.analyzeChart(requestMap)
            // Called before the error check, so callers see every response, including failed ones.
            onResult(result)

            if (result.error != null) {
                onLog("Error: ${result.error}")
                return false
            }

            val direction = result.direction ?: "NEUTRAL"
            val conf = result.confidence ?: 0
            onLog("Signal: $direction ($conf%)")
            // NEUTRAL and low confidence return true: the analysis worked but nothing is traded,
            // while errors return false.
            if (direction == "NEUTRAL") {
                onLog("Signal is NEUTRAL. Analysis complete.")
                return true
            }
            // Example: confidence 65 with minConfidence 70 places no trades.
            if (conf < minConfidence) {
                onLog("Confidence ($conf%) below threshold ($minConfidence%). Analysis complete.")
                return true
            }

            onLog("Confidence cleared. Executing $numTrades trades...")
            // Any direction other than BUY that reached here maps to 1.
            val op = if (direction == "BUY") 0 else 1
            
            // Accept either the short or the long field names
            val slRaw = result.sl?.toString() ?: result.stopLoss?.toString()
            // Missing or unparsable values become 0.0.
            val sl = slRaw?.toDoubleOrNull() ?: 0.0
            
            // takeProfit may be a list, in which case only its first entry is used, e.g. [1.1,
            // 1.2] gives 1.1.
            val tpRaw = result.tp?.toString() ?: result.takeProfit?.let { if (it is List<*>) it.firstOrNull()?.toString() else it.toString() }
            val tp = tpRaw?.toDoubleOrNull() ?: 0.0

            // A failed order is logged and the remaining orders still go out; each order, the last
            // included, is followed by a 400 ms pause.
            repeat(numTrades) { i ->
                onLog("Placing trade ${i + 1}/$numTrades...")
                try {
                    if (platform == "MT5") mtApi.orderSendSafe(token, symbol, op, lotSize, sl = sl, tp = tp)
                    else mtApi.orderSend(token, symbol, op, lotSize, sl = sl, tp = tp)
                } catch (e: Exception) {
                    onLog("Trade ${i + 1} failed: ${e.message}")
                }
                delay(400)
            }
            onLog("Execution complete.")
            true
        } catch (e: Exception) {
            onLog("Failed: ${e.message}")
            false
        }
    }

    fun startAuto(
        scope: CoroutineScope,
        token: String,
        symbols: List<String>,
        lotSize: Double = 0.01,
        numTrades: Int = 1,
        minConfidence: Int = 72,
        tradeStyle: String = "day",
        intervalMs: Long = 300_000L,
        onResult: (String) -> Unit = {},
        onLog: (String) -> Unit = {}
    ) {
        stopAuto()
        // Symbols are scanned one after another, then the loop waits intervalMs, so a cycle lasts
        // the scan time plus the interval.
        autoJob = scope.launch {
            while (isActive) {
                for (symbol in symbols) {
                    onLog("Auto-scanning $symbol...")
                    // No screenshot is available here, so only the symbol is sent.
                    scanAndExecute(token, symbol, null, lotSize, numTrades, minConfidence, tradeStyle = tradeStyle, onLog = onLog,
                        onResult = { onResult("$symbol: ${it.direction ?: "NEUTRAL"}") })
                }
                // Integer division, so 90500 ms logs as 90s.
                onLog("Waiting ${intervalMs / 1000}s for next cycle...")
                delay(intervalMs)
            }
        }
    }

    /**
     * Does nothing beyond clearing the field when no loop is running.
     */
    fun stopAuto() {
        autoJob?.cancel()
        autoJob = null
    }
}
