// A stand-in for the shop's three HTTP services (ecommerce, auth, member point), for tests and runs:
// the JDK's HttpServer on 127.0.0.1 (port 0), with its state in memory, seeded from stubs/shop-server/data.json.
package shopserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Start with `ShopServer().use { server -> System.setProperty("shop.server", server.baseUrl) ... }`.
 * Paths: `ecommerce/api/...`, `auth/api/...`, `memberpoint/api/...` and `img/<name>.png` under baseUrl.
 * Every area file adds its routes through one `Routes.xxx(state)` extension listed in [routes].
 */
class ShopServer(dataFile: File = File("stubs/shop-server/data.json")) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int = server.address.port
    val baseUrl = "http://127.0.0.1:$port/"

    /** The data, seeded from the data file; tests may read it (tokens, codes, stock ...). */
    val state = State.load(dataFile, baseUrl)

    private val routes = Routes().apply {
        auth(state)
        catalogue(state)
        account(state)
        notifications(state)
        cart(state)
        reward(state)
        orders(state)
    }

    init {
        server.createContext("/") { ex -> serve(ex) }
        server.start()
    }

    private fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trimStart('/')
            if (ex.requestMethod == "GET" && path.startsWith("img/") && path.endsWith(".png")) {
                val name = path.removePrefix("img/").removeSuffix(".png")
                send(ex, 200, "image/png", Images.png(name, state.seed.banks.firstOrNull { it.image == name }?.colour))
                return
            }
            val handler = routes.find(ex.requestMethod, path)
            if (handler == null) {
                sendJson(ex, 404, message("Not found: ${ex.requestMethod} /$path"))
                return
            }
            val request = Request(ex, path, state)
            val result = try {
                handler(request)
            } catch (e: HttpError) {
                sendJson(ex, e.code, message(e.message ?: "error"))
                return
            }
            sendJson(ex, 200, gson.toJson(result))
        } catch (e: Exception) {
            sendJson(ex, 500, message("Server error: $e"))
        } finally {
            ex.close()
        }
    }

    private fun message(text: String) = gson.toJson(JsonObject().apply { addProperty("message", text) })

    private fun sendJson(ex: HttpExchange, code: Int, json: String) =
        send(ex, code, "application/json; charset=utf-8", json.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    override fun close() = server.stop(0)

    companion object {
        val gson = Gson()
    }
}

typealias Handler = (Request) -> Any?

/** The routing table: "METHOD path" (path without the leading slash) to handler. */
class Routes {
    private val table = HashMap<String, Handler>()
    fun get(path: String, handler: Handler) { table["GET $path"] = handler }
    fun post(path: String, handler: Handler) { table["POST $path"] = handler }
    fun find(method: String, path: String): Handler? = table["$method $path"]
}

/** Answered as HTTP [code] with {"message": ...}. */
class HttpError(val code: Int, message: String) : Exception(message)

fun fail(code: Int, message: String): Nothing = throw HttpError(code, message)

/** One request: query parameters (repeated names kept), body, and the user of the bearer token. */
class Request(val exchange: HttpExchange, val path: String, private val state: State) {
    val method: String = exchange.requestMethod
    val query: Map<String, List<String>> = parseQuery(exchange.requestURI.rawQuery)
    val bodyBytes: ByteArray by lazy { exchange.requestBody.readBytes() }
    val body: String get() = String(bodyBytes, Charsets.UTF_8)
    val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
    val language: String? = exchange.requestHeaders.getFirst("Accept-Language")

    /** The signed-in user, or null when the request carries no known token. */
    val userOrNull: State.User? get() = token?.let { state.userByToken(it) }

    /** The signed-in user; 401 otherwise. */
    fun user(): State.User = userOrNull ?: fail(401, "Please log in.")

    fun str(name: String): String? = query[name]?.firstOrNull()
    fun int(name: String): Int? = str(name)?.toIntOrNull()
    fun int(name: String, default: Int): Int = int(name) ?: default
    fun ints(name: String): List<Int> = query[name].orEmpty().flatMap { it.split(',') }.mapNotNull { it.trim().toIntOrNull() }
    fun <T> body(type: Class<T>): T = ShopServer.gson.fromJson(body, type) ?: fail(400, "Missing body")

    private fun parseQuery(raw: String?): Map<String, List<String>> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split('&').filter { it.isNotEmpty() }.map {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }.groupBy({ it.first }, { it.second })
    }
}

/** Page [pageNumber] (from 1; 0 counts as 1) of [pageSize] items (0 or less: all). */
fun <T> List<T>.page(pageNumber: Int, pageSize: Int): List<T> =
    if (pageSize <= 0) this else drop((maxOf(pageNumber, 1) - 1) * pageSize).take(pageSize)
