/*
 * Runs the favourites manager against ApiTestServer. refresh builds a state from the server: own
 * recipes as primary, favourited recipes of other accounts as secondary, plus the favourite refs.
 * It also clears that state when signed out or refused, merges favourites kept only in preferences
 * with the server's, and feeds the public-link and delete actions. Each test gets a fresh server
 * in @Before and stops it in @After. StateApiClient shares that session, so its requests go as
 * whichever account signed in last.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import unnamed.ApiTestServer.Companion.EMAIL

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    private lateinit var api: ApiTestServer
    private lateinit var client: StateApiClient
    /**
     * A getter, so each use reads the app's current manager rather than a copy taken before the
     * server starts.
     */
    private val favourites get() = api.app.favouritesManager.value

    @Before fun start() {
        api = ApiTestServer()
        client = StateApiClient(api.session)
    }

    @After fun stop() = api.stop()

    /**
     * The !! fails the test at once if the server returns no id for the new recipe.
     */
    private suspend fun newRecipe(name: String) = client.sendRequest("POST", "/recipes", JSONObject().put("name", name)).id!!

    @Test fun refreshFillsOwnSharedAndRefsAndFindFavouriteLooksThemUp() = runBlocking {
        // The friend account makes one recipe with a public link and one private one. Only the
        // public one, favourited below, may show up as secondary.
        api.server.addAccount("friend@example.org", "pw")
        api.signIn("friend@example.org")
        val shared = newRecipe("Soup")
        client.sendRequest("POST", "/recipes/$shared/public-link", null)
        newRecipe("Private stew")
        api.signIn()
        val own = newRecipe("Pie")
        client.sendRequest("POST", "/favourites", JSONObject().put("ref", shared).put("on", true))

        favourites.refresh()

        val state = favourites.favouritesState.value!!
        assertEquals(listOf(own), state.primary.map { it.id })
        assertEquals(listOf(shared), state.secondary.map { it.id })
        assertEquals(listOf(shared), state.refs.toList())
        // The bundled recipe book is parsed from the app's assets. findFavourite must resolve book
        // ids such as "pancakes" as well as server refs, and return null for an unknown id.
        val book = RecipeScaling.parseRecipes(api.app.assets.open("recipes.json").reader().readText())
        assertEquals("pancakes", favourites.findFavourite(book, "pancakes")!!.recipe.id)
        assertEquals(own, favourites.findFavourite(book, own)!!.ref)
        assertEquals(shared, favourites.findFavourite(book, shared)!!.ref)
        assertNull(favourites.findFavourite(book, "missing"))
    }

    @Test fun signedOutClearsAllAndA403ShowsItsErrorAndClears() = runBlocking {
        api.signIn()
        favourites.refresh()
        assertTrue(favourites.favouritesState.value != null)
        // Dropping the token puts the session in the signed-out case, which must clear state,
        // error and loading together.
        api.session.token = null
        favourites.refresh()
        assertNull(favourites.favouritesState.value)
        assertNull(favourites.errorState.value)
        assertFalse(favourites.loadingState.value)

        api.signIn()
        favourites.refresh()
        // From here the server refuses the account with this message, which refresh must show as
        // its error while dropping the state.
        api.server.refuseAccount(EMAIL, "Account suspended")
        favourites.refresh()

        assertEquals("Account suspended", favourites.errorState.value)
        assertNull(favourites.favouritesState.value)
    }

    @Test fun localOnlyFavouritesArePostedAndStorageAlignedToTheServer() = runBlocking {
        // commit writes synchronously, so the local-only favourite is stored before refresh reads
        // it.
        api.session.preferences.edit().putStringSet("favourites", setOf("pancakes")).commit()
        api.signIn()
        client.sendRequest("POST", "/favourites", JSONObject().put("ref", "tomato-soup").put("on", true))

        favourites.refresh()

        val both = setOf("pancakes", "tomato-soup")
        assertEquals(both, client.fetchState()!!.refs.toSet())
        assertEquals(both, api.session.preferences.getStringSet("favourites", null))
    }

    @Test fun aFavouriteWhosePostFailsStaysLocalAndIsPostedOnTheNextSync() = runBlocking {
        api.session.preferences.edit().putStringSet("favourites", setOf("pancakes")).commit()
        api.signIn()
        // The state loads but the favourite's post fails, as in a transient error.
        val flaky = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        flaky.createContext("/") { exchange ->
            val state = exchange.requestURI.path == "/app/state"
            val body = (if (state) """{"format":1}""" else "{}").toByteArray()
            exchange.sendResponseHeaders(if (state) 200 else 503, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        flaky.start()
        // Points the session at the flaky server for the next refresh only.
        api.session.preferences.edit().putString(SessionManager.KEY_BASE_URL, "http://127.0.0.1:${flaky.address.port}").commit()
        favourites.refresh()
        flaky.stop(0)
        // The failed post must leave the favourite in preferences rather than drop it.
        assertEquals(setOf("pancakes"), api.session.preferences.getStringSet("favourites", null))

        // Back on the real server, the next refresh posts the kept favourite, so the server's refs
        // become exactly ["pancakes"].
        api.session.preferences.edit().putString(SessionManager.KEY_BASE_URL, api.server.baseUrl).commit()
        favourites.refresh()
        assertEquals(listOf("pancakes"), client.fetchState()!!.refs.toList())
    }

    @Test fun publicLinkOnAndOffAndDeleteShowTheirMessagesAndRefresh() = runBlocking {
        api.signIn()
        val id = newRecipe("Pie")
        favourites.refresh()
        val recipe = favourites.findPrimaryItem(id)!!

        // Variant 0 turns the public link on and variant 1 turns it off. Each must refresh the
        // manager, as the public flag read back from findPrimaryItem shows.
        PublicLinkSuspendLambda(client, recipe, favourites, api.app, 0).invoke(this)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertTrue(favourites.findPrimaryItem(id)!!.json.getBoolean("public"))
        PublicLinkSuspendLambda(client, recipe, favourites, api.app, 1).invoke(this)
        assertFalse(favourites.findPrimaryItem(id)!!.json.getBoolean("public"))

        var deleted = 0
        // The callback counts successful deletes. Deleting the same recipe again shows "No such
        // recipe" and must not call it, so the count stays at 1.
        val delete = DeleteRecipeAction(client, recipe, api.app, favourites, Action { deleted++ })
        delete.perform()
        assertEquals("Recipe deleted", ShadowToast.getTextOfLatestToast())
        assertNull(favourites.findPrimaryItem(id))

        delete.perform()
        assertEquals("No such recipe", ShadowToast.getTextOfLatestToast())
        assertEquals(1, deleted)
    }
}
