// Stand-in: one small HTTP server on loopback that hosts the four stand-in services of this
// folder (subscription server, MT API, chart scanner, signal host) for tests and the start
// example. It is not part of the app.
package com.ixlaro.tradenestea.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object StubServer {
    private var server: HttpServer? = null

    /** Starts the stand-ins once and points the app's base-URL properties at them. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/subscription/", SubscriptionStub)
            createContext("/mt/", MtApiStub)
            createContext("/scanner/", ScannerStub)
            createContext("/signal/", SignalHostStub)
            executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            start()
        }.also { server = it }
        val base = "http://127.0.0.1:${running.address.port}"
        System.setProperty("tradenestea.subscription.url", "$base/subscription/")
        System.setProperty("tradenestea.mt.url", "$base/mt/")
        System.setProperty("tradenestea.scanner.url", "$base/scanner/")
        System.setProperty("tradenestea.signal.url", "$base/signal/")
        return base
    }
}

internal val gson = Gson()

internal fun HttpExchange.query(): Map<String, String> =
    requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val parts = it.split('=', limit = 2)
        URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
    }

internal fun HttpExchange.body(): String = requestBody.readBytes().decodeToString()

internal fun HttpExchange.reply(code: Int, json: String) {
    val bytes = json.toByteArray()
    responseHeaders.add("Content-Type", "application/json")
    sendResponseHeaders(code, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}

internal fun HttpExchange.reply(code: Int, value: Any) = reply(code, gson.toJson(value))
