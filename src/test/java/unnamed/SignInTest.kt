/*
 * Checks session sign-in against ApiTestServer with its known credentials. A correct password logs
 * in, links the session and loads the account's settings. A wrong password leaves the session
 * logged out with the server's error text. With the server stopped, both a raw request and sign-in
 * fail without any error message.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ApiTestServer.Companion.EMAIL
import unnamed.ApiTestServer.Companion.PASSWORD

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var api: ApiTestServer

    /**
     * Each test gets its own server, so one test's login never carries into the next.
     */
    @Before fun start() { api = ApiTestServer() }

    @After fun stop() = api.stop()

    @Test fun rightPasswordStoresTheTokenAndLinksTheSession() = runBlocking {
        val response = api.session.signIn(EMAIL, PASSWORD)

        assertTrue(response.ok)
        assertTrue(api.session.isLoggedIn())
        assertTrue(api.session.isLinked())
        // These values are the settings the test server holds for EMAIL.
        assertEquals("dark", api.session.settings.value!!.theme)
        assertEquals("de", api.session.settings.value!!.language)
    }

    @Test fun wrongPasswordIsRefusedWithTheServersError() = runBlocking {
        val response = api.session.signIn(EMAIL, "wrong")

        assertFalse(response.ok)
        assertEquals("Wrong email or password", response.error)
        assertFalse(api.session.isLoggedIn())
    }

    @Test fun serverDownGivesStatusZero() = runBlocking {
        api.stop()
        // A raw request through UriLoaderTask to the stopped server yields status 0 with no body.
        val raw = withContext(Dispatchers.IO) { UriLoaderTask(JSONObject(), null, 0.toByte()).runIn(this) } as Pair<*, *>
        val response = api.session.signIn(EMAIL, PASSWORD)

        assertEquals(0, raw.first)
        assertNull(raw.second)
        assertFalse(response.ok)
        // A null error marks "no response", as opposed to the refused sign-in above, which carries
        // the server's text.
        assertNull(response.error)
        assertFalse(api.session.isLoggedIn())
    }
}
