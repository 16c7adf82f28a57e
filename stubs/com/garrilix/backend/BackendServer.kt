// Stand-in for the app's backend (its real server is not part of this project): a small HTTP
// server on loopback that keeps real state and answers the calls the view models make.
package com.garrilix.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** A refused call: answered with its code and message instead of data. */
class ApiError(val code: Int, message: String) : RuntimeException(message)

/** One call's parameters, as the app posted them. */
class Params(private val json: JsonObject) {
    fun string(name: String): String? = json.get(name)?.takeUnless { it.isJsonNull }?.asString
    fun int(name: String): Int? = string(name)?.toIntOrNull()
    fun double(name: String): Double? = string(name)?.toDoubleOrNull()
}

class BackendServer(port: Int = 0) {
    val state = BackendState()
    private val gson = Gson()
    private val routes = HashMap<String, (Params) -> Any?>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        ChatGroupRoutes(state).register(this)
        WithdrawRoutes(state).register(this)
        LotteryRoutes(state).register(this)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/')
            val body = exchange.requestBody.bufferedReader().use { it.readText() }
            val params = Params(gson.fromJson(body, JsonObject::class.java) ?: JsonObject())
            val route = routes[path]
            val answer = try {
                if (route == null) throw ApiError(404, "no such call: $path")
                // One call at a time, so each answer is computed from a consistent state.
                mapOf("code" to 0, "msg" to "ok", "data" to synchronized(state) { route(params) })
            } catch (e: ApiError) {
                mapOf("code" to e.code, "msg" to e.message)
            }
            val bytes = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun route(path: String, handler: (Params) -> Any?) {
        routes[path] = handler
    }

    /** The address to give ApiClient.baseUrl. */
    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start(): BackendServer = apply { server.start() }

    fun stop() = server.stop(0)
}
