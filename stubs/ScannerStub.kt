// Stand-in for the chart scanner service: answers the analysis that a test's own call set for a
// symbol, and NEUTRAL with confidence 0 for any other.
package com.ixlaro.tradenestea.stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.util.concurrent.ConcurrentHashMap

object ScannerStub : HttpHandler {
    private val analyses = ConcurrentHashMap<String, Map<String, Any?>>()

    fun set(symbol: String, analysis: Map<String, Any?>) { analyses[symbol] = analysis }

    override fun handle(exchange: HttpExchange) {
        val symbol = gson.fromJson(exchange.body(), JsonObject::class.java)["symbol"].asString
        exchange.reply(200, analyses[symbol] ?: mapOf("success" to true, "symbol" to symbol, "direction" to "NEUTRAL", "confidence" to 0))
    }
}
