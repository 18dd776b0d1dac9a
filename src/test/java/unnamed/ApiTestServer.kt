package unnamed

import android.os.Looper
import com.melnotec.cookbook.CookbookApplication
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: starts the stand-in API server with one account and points the app's base-URL
 * setting at it. Call stop() when done.
 */
class ApiTestServer {
    val server = StandInApiServer().start()
    val app = RuntimeEnvironment.getApplication() as CookbookApplication
    val session: SessionManager = app.sessionManager()

    init {
        server.addAccount(EMAIL, PASSWORD, "dark", "de")
        session.preferences.edit().putString(SessionManager.KEY_BASE_URL, server.baseUrl).commit()
    }

    /** Holds a token for the account, as a finished sign-in leaves it. */
    fun signIn(email: String = EMAIL) {
        session.token = server.issueToken(email)
    }

    fun stop() = server.stop()

    companion object {
        const val EMAIL = "cook@example.org"
        const val PASSWORD = "secret"

        /** Runs the main looper until the condition holds, while background requests finish. */
        fun waitUntil(condition: () -> Boolean) {
            // 1000 rounds with a 5 ms sleep give roughly five seconds, plus the idle time, before
            // the test fails.
            repeat(1000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(5)
            }
            fail("condition not met in time")
        }
    }
}
