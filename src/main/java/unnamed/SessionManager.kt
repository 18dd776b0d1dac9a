/*
 * Keeps the app's HTTP session: the server URL, the bearer token in SharedPreferences, a linked
 * flag and the account settings published through a StateFlow. sendJson and sendBytes both go
 * through send, which opens a connection with the stored token, writes any payload on the IO
 * dispatcher and turns any outcome into an HttpResult. Code 0 stands for a request that never got
 * an answer. signIn stores a token, then calls confirm, which reads the account to set the linked
 * flag and the settings, and then runs onConnected. Each new instance becomes the one the static
 * baseUrl() reads.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.melnotec.cookbook.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The account's settings, as confirm() reads them. */
class AccountSettings(val theme: String?, val language: String?)

/** Status and JSON body of a request; code 0 when the request failed. */
class HttpResult(val code: Int, val body: JSONObject?)

/**
 * Timeouts in milliseconds for HttpURLConnection; DEFAULT allows 10 s to connect and 15 s to read.
 */
class RequestOptions(val connectTimeoutMs: Int, val readTimeoutMs: Int) {
    companion object {
        @JvmField val DEFAULT = RequestOptions(10000, 15000)
    }
}

/**
 * The app's HTTP session: the base URL setting, the token, the account's settings and every
 * request to the server.
 */
class SessionManager(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val defaultBaseUrl = context.getString(R.string.api_base_url)
    val redirectScheme: String = context.getString(R.string.redirect_scheme)

    /** Runs once a connect link has linked the session. */
    var onConnected: AsyncTaskDispatcher? = null

    /**
     * Starts as null and keeps the last good settings, because confirm never clears it on failure.
     */
    private val settingsFlow = MutableStateFlow<AccountSettings?>(null)
    val settings: StateFlow<AccountSettings?> = settingsFlow

    /**
     * Volatile because confirm may set the flag on one thread while isLinked reads it on another.
     */
    @Volatile private var linked = false

    init {
        // The most recently created instance is the one the companion's baseUrl() reads.
        current = this
    }

    /** The string resource api_base_url, unless the preferences override it. */
    val baseUrl: String get() = preferences.getString(KEY_BASE_URL, null) ?: defaultBaseUrl

    /**
     * Read from preferences on every access. Setting null removes the key, so isLoggedIn turns
     * false.
     */
    var token: String?
        get() = preferences.getString(KEY_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_TOKEN, value).apply()

    fun isLoggedIn(): Boolean = token != null

    fun isLinked(): Boolean = linked

    fun authToken(): String? = token

    /** Fetches the account: success links the session and takes its settings. */
    suspend fun confirm() {
        val response = sendJson("GET", "/account", null, RequestOptions.DEFAULT)
        // Any status outside 2xx, including 0 for a request that failed, unlinks the session. The
        // settings then stay as they were.
        linked = response.code in 200..299
        if (linked) {
            val body = response.body
            // optString with a null fallback gives null for a missing key rather than an empty
            // string.
            settingsFlow.value = AccountSettings(body?.optString("theme", null), body?.optString("language", null))
        }
    }

    /**
     * Signs in through UriLoaderTask's password request; a token answered is stored, the session
     * confirmed and onConnected run.
     */
    suspend fun signIn(email: String, password: String): ApiResponse {
        val credentials = JSONObject().put("email", email).put("password", password)
        val result = withContext(Dispatchers.IO) { UriLoaderTask(credentials, null, 0.toByte()).runIn(this) } as Pair<*, *>
        val code = result.first as Int
        val body = result.second as JSONObject?
        val newToken = body?.optString("token")?.takeIf { code in 200..299 && it.isNotBlank() }
            ?: return ApiResponse(body?.optString("error")?.takeIf { it.isNotBlank() }, null, false)
        // The token is stored first so that confirm's request carries it as the bearer.
        token = newToken
        confirm()
        onConnected?.dispatch()
        return ApiResponse(null, null, true)
    }

    suspend fun sendJson(method: String, path: String, body: JSONObject?, options: RequestOptions): HttpResult =
        send(method, path, body?.toString()?.toByteArray(Charsets.UTF_8), "application/json", options)

    suspend fun sendBytes(method: String, path: String, body: ByteArray, contentType: String): HttpResult =
        send(method, path, body, contentType, RequestOptions.DEFAULT)

    private suspend fun send(method: String, path: String, payload: ByteArray?, contentType: String, options: RequestOptions) =
        withContext(Dispatchers.IO) {
            try {
                // The token is read fresh for each request, so a sign-in takes effect on the next
                // call.
                val connection = open(method, path, token, options)
                try {
                    // Only requests with a payload get a body and a Content-Type; a GET sends
                    // neither.
                    if (payload != null) {
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", contentType)
                        connection.outputStream.use { it.write(payload) }
                    }
                    val code = connection.responseCode
                    // Error statuses are read from errorStream so the server's error JSON still
                    // reaches the caller. That stream may be null, which leaves the body null.
                    val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                    val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                    // A blank or unparsable body gives no JSON, as the password request does.
                    HttpResult(code, text?.takeIf { it.isNotBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() })
                } finally {
                    // Disconnects even when reading fails; the outer catch then turns the failure
                    // into code 0.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Any thrown error, such as a refused connection, a timeout or a malformed URL,
                // becomes code 0 with no body.
                HttpResult(0, null)
            }
        }

    fun open(method: String, path: String, bearer: String?, options: RequestOptions): HttpURLConnection {
        // The path is appended to the base URL as text, so it must begin with "/".
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = options.connectTimeoutMs
        connection.readTimeout = options.readTimeoutMs
        connection.setRequestProperty("Accept", "application/json")
        if (bearer != null) connection.setRequestProperty("Authorization", "Bearer $bearer")
        return connection
    }

    companion object {
        const val PREFERENCES = "cookbook"
        const val KEY_BASE_URL = "api_base_url"
        const val KEY_TOKEN = "token"

        @Volatile private var current: SessionManager? = null

        /** The base URL of the session the application created, for requests made outside it. */
        @JvmStatic
        fun baseUrl(): String = current!!.baseUrl
    }
}

