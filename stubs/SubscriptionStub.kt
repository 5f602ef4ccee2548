// Stand-in for the subscription server (a paid subscription): all six check endpoints answer
// success and not activated; only a test's own call to activate() marks an email activated.
package com.ixlaro.tradenestea.stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.util.concurrent.ConcurrentHashMap

object SubscriptionStub : HttpHandler {
    private val subscriptionPaths = setOf("check_subscription.php", "subscription/check")
    private val statusPaths = setOf("user/status", "status.php", "admin/status")
    private val activated = ConcurrentHashMap.newKeySet<String>()

    /** Paths that answer HTTP 500 while a test lists them here. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun activate(email: String) { activated += email }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/subscription/")
        val email = exchange.query()["email"]
            ?: runCatching { gson.fromJson(exchange.body(), JsonObject::class.java)["email"].asString }.getOrNull()
        val active = email in activated
        when (path) {
            in failing -> exchange.reply(500, mapOf("error" to "unavailable"))
            in subscriptionPaths -> exchange.reply(200, mapOf("success" to true, "activated" to active))
            in statusPaths -> exchange.reply(200, mapOf("success" to true, "isActivated" to active))
            else -> exchange.reply(404, mapOf("error" to "not found"))
        }
    }
}
