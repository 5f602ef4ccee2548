// Stand-in for the MetaTrader trading API: Connect gives a token for a non-blank login, password
// and server; Account answers from what was connected and ordered; OrderSend and OrderSendSafe
// record the order and answer its ticket; an unknown token gets HTTP 401.
package com.ixlaro.tradenestea.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object MtApiStub : HttpHandler {
    private const val START_BALANCE = 10_000.0
    private const val MARGIN_PER_LOT = 1_000.0

    private class Session(val login: String, val server: String)

    private val sessions = ConcurrentHashMap<String, Session>()
    private val tickets = AtomicLong(1000)

    /** Every order placed, as its query parameters plus path, login and ticket. */
    val orders = CopyOnWriteArrayList<Map<String, String>>()

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/mt/")
        val q = exchange.query()
        if (path == "Connect") {
            val user = q["user"].orEmpty()
            val server = q["server"].orEmpty()
            if (user.isBlank() || q["password"].isNullOrBlank() || server.isBlank()) {
                return exchange.reply(400, mapOf("error" to "login, password and server are required"))
            }
            val token = UUID.randomUUID().toString()
            sessions[token] = Session(user, server)
            return exchange.reply(200, gson.toJson(token))
        }
        val session = sessions[q["id"]] ?: return exchange.reply(401, mapOf("error" to "unknown token"))
        when (path) {
            "Account" -> {
                // Balance and equity stay at START_BALANCE whatever is ordered, and margin is a
                // flat MARGIN_PER_LOT for each lot ever ordered. In a real trading account, equity
                // and margin move with open positions, prices and leverage.
                val margin = orders.filter { it["login"] == session.login }.sumOf { it["volume"]!!.toDouble() } * MARGIN_PER_LOT
                exchange.reply(200, mapOf(
                    "login" to (session.login.toLongOrNull() ?: 0L), "name" to "Account ${session.login}",
                    "server" to session.server, "currency" to "USD", "balance" to START_BALANCE,
                    "equity" to START_BALANCE, "margin" to margin, "marginFree" to START_BALANCE - margin, "leverage" to 100
                ))
            }
            "OrderSend", "OrderSendSafe" -> {
                val ticket = tickets.incrementAndGet()
                // Every order is recorded and given a ticket with no check of symbol, volume or
                // stops, unlike a real trade server, which rejects invalid orders.
                orders += q + mapOf("path" to path, "login" to session.login, "ticket" to "$ticket")
                exchange.reply(200, ticket)
            }
            else -> exchange.reply(404, mapOf("error" to "not found"))
        }
    }
}
