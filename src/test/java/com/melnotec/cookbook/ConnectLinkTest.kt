package com.melnotec.cookbook

import android.app.LocaleManager
import android.app.UiModeManager
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowUIModeManager
import unnamed.ApiTestServer
import unnamed.ApiTestServer.Companion.EMAIL
import unnamed.ApiTestServer.Companion.waitUntil
import unnamed.StateApiClient

@RunWith(RobolectricTestRunner::class)
class ConnectLinkTest {
    private lateinit var api: ApiTestServer
    private val favourites get() = api.app.favouritesManager.value

    @Before fun start() { api = ApiTestServer() }

    @After fun stop() = api.stop()

    private fun link(path: String, token: String) = Intent(Intent.ACTION_VIEW, Uri.parse("cookbook://app$path?token=$token"))

    private fun nightMode() = Shadow.extract<ShadowUIModeManager>(api.app.getSystemService(UiModeManager::class.java)).applicationNightMode

    private fun appLocales(activity: MainActivity) = activity.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags()

    @Test fun linkAtLaunchLinksTheSessionThenAppliesThemeLanguageAndFavourites() {
        val token = api.server.issueToken(EMAIL)
        val activity = Robolectric.buildActivity(MainActivity::class.java, link("/connected", token)).setup().get()

        // The launch link is cleared from the intent once it has been handled.
        assertNull(activity.intent.data)
        waitUntil { favourites.favouritesState.value != null }
        assertEquals(token, api.session.token)
        assertTrue(api.session.isLinked())
        // The seeded account's "dark" theme and "de" language show up as night mode and the app
        // locale.
        assertEquals(UiModeManager.MODE_NIGHT_YES, nightMode())
        assertEquals("de", appLocales(activity))
        val shown = ArrayList<android.view.View>()
        waitUntil { activity.window.decorView.findViewsWithText(shown, activity.getString(R.string.my_recipes), 1); shown.isNotEmpty() }
    }

    @Test fun linkAsNewIntentLinksAndAnotherPathDoesNothing() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val other = link("/elsewhere", api.server.issueToken(EMAIL))
        // A path other than /connected is ignored, even though its token is valid.
        controller.newIntent(other)
        assertNull(api.session.token)
        assertFalse(api.session.isLinked())

        val token = api.server.issueToken(EMAIL)
        controller.newIntent(link("/connected", token))

        waitUntil { favourites.favouritesState.value != null }
        assertEquals(token, api.session.token)
        assertTrue(api.session.isLinked())
    }

    @Test fun accountThemeSetsNightModeAndADifferentLanguageSetsTheLocale() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Any theme other than light or dark, "sepia" here, maps to automatic night mode.
        val cases = listOf("light" to UiModeManager.MODE_NIGHT_NO, "dark" to UiModeManager.MODE_NIGHT_YES, "sepia" to UiModeManager.MODE_NIGHT_AUTO)
        for ((theme, mode) in cases) {
            api.server.addAccount("$theme@example.org", "pw", theme, "en")
            api.signIn("$theme@example.org")
            runBlocking {
                api.session.confirm()
                activity.applyThemeAndLocale()
            }
            assertEquals(mode, nightMode())
        }
        // Language "en" leaves the app locale list empty, so it comes out as an empty tag string.
        assertEquals("", appLocales(activity))

        api.server.addAccount("fr@example.org", "pw", "light", "fr")
        api.signIn("fr@example.org")
        runBlocking {
            api.session.confirm()
            activity.applyThemeAndLocale()
        }
        assertEquals("fr", appLocales(activity))
    }

    @Test fun resumeWhileLinkedConfirmsAndRefreshesFavourites() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, link("/connected", api.server.issueToken(EMAIL))).setup()
        waitUntil { favourites.favouritesState.value != null }
        // The favourite is added on the server directly, so the manager's state cannot know about
        // it until it refreshes.
        runBlocking { StateApiClient(api.session).sendRequest("POST", "/favourites", JSONObject().put("ref", "pancakes").put("on", true)) }
        assertFalse("pancakes" in favourites.favouritesState.value!!.refs)

        controller.pause().resume()

        // The pause and resume alone make the state pick up the new favourite.
        waitUntil { "pancakes" in favourites.favouritesState.value!!.refs }
        assertNotNull(api.session.settings.value)
    }
}
