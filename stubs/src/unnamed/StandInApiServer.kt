// Stands in for the app's API server: a JDK HttpServer on 127.0.0.1 (free port) answering the app's calls, state in memory.
package unnamed

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class StandInApiServer {
    private class Account(val email: String, val password: String, val theme: String?, val language: String?) {
        val favourites = LinkedHashSet<String>()
        var refusal: String? = null
    }

    private class StoredRecipe(val id: String, val owner: Account, var json: JSONObject) {
        var isPublic = false
        var photoVersion = 0
        var photo: ByteArray? = null
        var thumb: ByteArray? = null
    }

    private class Reply(val code: Int, val bytes: ByteArray, val type: String = "application/json")

    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val recipes = LinkedHashMap<String, StoredRecipe>()
    private var nextId = 1
    private var server: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:" + server!!.address.port

    fun start(): StandInApiServer {
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        httpServer.createContext("/") { handle(it) }
        httpServer.start()
        server = httpServer
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    @JvmOverloads
    fun addAccount(email: String, password: String, theme: String? = null, language: String? = null) = synchronized(this) {
        accounts[email] = Account(email, password, theme, language)
    }

    /** A token for the account, as the sign-in service puts into a connect link. */
    fun issueToken(email: String): String = synchronized(this) { newToken(accounts.getValue(email)) }

    /** From now on every call with the account's token is refused with 403 and this text. */
    fun refuseAccount(email: String, reason: String) = synchronized(this) { accounts.getValue(email).refusal = reason }

    private fun newToken(account: Account): String = UUID.randomUUID().toString().also { tokens[it] = account }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(exchange) }
        } catch (e: Exception) {
            error(400, "Bad request")
        }
        exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        exchange.responseBody.use { it.write(reply.bytes) }
    }

    private fun json(code: Int, body: JSONObject) = Reply(code, body.toString().toByteArray(Charsets.UTF_8))

    private fun error(code: Int, text: String) = json(code, JSONObject().put("error", text))

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val body = exchange.requestBody.use { it.readBytes() }
        if (method == "POST" && path == "/auth/password") {
            val credentials = JSONObject(String(body, Charsets.UTF_8))
            val account = accounts[credentials.optString("email")]
            if (account == null || account.password != credentials.optString("password")) return error(401, "Wrong email or password")
            return json(200, JSONObject().put("token", newToken(account)))
        }
        val account = exchange.requestHeaders.getFirst("Authorization")?.let { tokens[it.removePrefix("Bearer ")] }
            ?: return error(401, "Sign in first")
        account.refusal?.let { return error(403, it) }
        val segments = path.trim('/').split('/')
        return when {
            method == "GET" && path == "/account" ->
                json(200, JSONObject().put("email", account.email).put("theme", account.theme).put("language", account.language))
            method == "GET" && path == "/app/state" -> json(200, state(account))
            method == "POST" && path == "/favourites" -> {
                val request = JSONObject(String(body, Charsets.UTF_8))
                val ref = request.getString("ref")
                if (request.optBoolean("on", true)) account.favourites.add(ref) else account.favourites.remove(ref)
                json(200, JSONObject().put("ok", true))
            }
            method == "POST" && path == "/recipes" -> save(account, null, body)
            segments[0] != "recipes" || segments.size < 2 -> error(404, "Not found")
            else -> recipeCall(account, method, segments, exchange, body)
        }
    }

    private fun recipeCall(account: Account, method: String, segments: List<String>, exchange: HttpExchange, body: ByteArray): Reply {
        val recipe = recipes[segments[1]]
        val action = segments.getOrNull(2)
        if (method == "GET" && action == "photo" && recipe != null && (recipe.owner == account || recipe.isPublic)) {
            val image = if (exchange.requestURI.query?.contains("size=thumb") == true) recipe.thumb else recipe.photo
            return if (image == null) error(404, "No photo") else Reply(200, image, "image/jpeg")
        }
        if (recipe == null || recipe.owner != account) return error(404, "No such recipe")
        val done = JSONObject().put("id", recipe.id)
        return when {
            action == null && method == "PUT" -> save(account, recipe, body)
            action == null && method == "DELETE" -> json(200, done.also { recipes.remove(recipe.id) })
            action == "public-link" && (method == "POST" || method == "DELETE") -> {
                recipe.isPublic = method == "POST"
                json(200, done.put("public", recipe.isPublic))
            }
            action == "photo" && method == "PUT" -> {
                val parts = multipart(exchange.requestHeaders.getFirst("Content-Type"), body)
                recipe.photo = parts["photo"] ?: return error(400, "The photo is missing")
                recipe.thumb = parts["thumb"] ?: return error(400, "The thumbnail is missing")
                recipe.photoVersion++
                json(200, done.put("photoVersion", recipe.photoVersion))
            }
            else -> error(404, "Not found")
        }
    }

    private fun save(account: Account, existing: StoredRecipe?, body: ByteArray): Reply {
        val fields = JSONObject(String(body, Charsets.UTF_8))
        if (fields.optString("name").isBlank()) return error(400, "Name is required")
        val recipe = existing?.also { it.json = fields }
            ?: StoredRecipe("r" + nextId++, account, fields).also { recipes[it.id] = it }
        return json(200, JSONObject().put("id", recipe.id))
    }

    private fun state(account: Account): JSONObject {
        fun list(mine: Boolean) = JSONArray(recipes.values.filter { (it.owner == account) == mine && (mine || it.isPublic) }.map { recipe ->
            JSONObject(recipe.json.toString()).put("id", recipe.id).put("ref", recipe.id).put("public", recipe.isPublic)
                .apply { if (recipe.photoVersion > 0) put("photoVersion", recipe.photoVersion) }
        })
        return JSONObject().put("format", 1).put("recipes", list(true)).put("shared", list(false))
            .put("favourites", JSONArray(account.favourites.toList()))
    }

    /** The parts of a multipart/form-data body, by name. */
    private fun multipart(contentType: String?, body: ByteArray): Map<String, ByteArray> {
        val boundary = contentType?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return emptyMap()
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, maxOf(headerEnd, 0)))?.groupValues?.get(1)
            if (headerEnd < 0 || name == null) null
            else name to part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}
