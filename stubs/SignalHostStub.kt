// Stand-in for the signal host (a licence and sign-in service): authenticate and app always
// refuse; symbols and signals answer what a test's own call posted for that phone_secret.
package com.ixlaro.tradenestea.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.util.concurrent.ConcurrentHashMap

object SignalHostStub : HttpHandler {
    private val symbols = ConcurrentHashMap<String, String>()
    private val signals = ConcurrentHashMap<String, String>()

    fun postSymbols(phoneSecret: String, json: String) { symbols[phoneSecret] = json }
    fun postSignals(phoneSecret: String, json: String) { signals[phoneSecret] = json }

    override fun handle(exchange: HttpExchange) {
        val secret = exchange.query()["phone_secret"].orEmpty()
        when (exchange.requestURI.path.removePrefix("/signal/")) {
            "auth/" -> exchange.reply(401, mapOf("error" to "Licence key refused"))
            "auth/app/" -> exchange.reply(401, mapOf("error" to "Sign-in refused"))
            "symbols/" -> exchange.reply(200, symbols[secret] ?: "[]")
            "signals/" -> exchange.reply(200, signals[secret] ?: "[]")
            else -> exchange.reply(404, mapOf("error" to "not found"))
        }
    }
}
