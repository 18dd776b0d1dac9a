/*
 * Drives MainActivity under Robolectric against a fresh ApiTestServer per test. Views are found by
 * walking the decor view tree and matching button labels, EditText hints and shown text. The main
 * looper is idled after each launch, click and typed field, so posted UI work runs before
 * assertions. waitUntil covers the network round trips. Server-side results are read through a
 * StateApiClient on the same session, so they reflect what the screen saved.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.VibratorManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.melnotec.cookbook.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.ApiTestServer.Companion.EMAIL
import unnamed.ApiTestServer.Companion.PASSWORD
import unnamed.ApiTestServer.Companion.waitUntil

/** The main screen's jobs, used through MainActivity's views against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var api: ApiTestServer
    private lateinit var activity: MainActivity

    /**
     * Only the server starts here; each test seeds data first and then calls launch.
     */
    @Before fun start() { api = ApiTestServer() }

    @After fun stop() = api.stop()

    /**
     * setup() drives the activity through create, start and resume. The idle afterwards runs the
     * work it posted.
     */
    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first and parent first, so lists follow on-screen tree order.
     */
    private fun views(view: View = activity.window.decorView): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * EditTexts are left out, so typed values never count as shown text.
     */
    private fun texts() = views().filter { it is TextView && it !is EditText }.map { (it as TextView).text.toString() }

    private fun shows(text: String) = text in texts()

    private fun click(label: String, index: Int = 0) {
        // index picks among buttons with the same label in tree order; for example, ("Remove", 2)
        // is the third Remove button.
        views().filter { it is Button && it.text == label }[index].performClick()
        idle()
    }

    private fun field(hint: String, index: Int = 0) = views().filter { it is EditText && it.hint == hint }[index] as EditText

    private fun type(hint: String, text: String, index: Int = 0) {
        field(hint, index).setText(text)
        idle()
    }

    /**
     * runBlocking is needed because the test runs on the main thread and the client call suspends.
     */
    private fun saveRecipe(body: JSONObject) = runBlocking { StateApiClient(api.session).sendRequest("POST", "/recipes", body) }

    private fun ownRecipes() = runBlocking { StateApiClient(api.session).fetchState()!!.primary }

    @Test fun signedOutShowsSignInThenSignedInShowsListsLoadingAndError() {
        api.signIn()
        saveRecipe(JSONObject().put("name", "Stew"))
        runBlocking { StateApiClient(api.session).sendRequest("POST", "/favourites", JSONObject().put("ref", "pancakes").put("on", true)) }
        // The recipe and favourite are seeded while signed in, then the token is dropped so the
        // activity opens on sign-in with data waiting on the server.
        api.session.token = null
        launch()
        assertTrue(shows("Sign in"))

        type("Email", EMAIL)
        type("Password", "wrong")
        click("Sign in")
        waitUntil { shows("Wrong email or password") }
        type("Password", PASSWORD)
        click("Sign in")
        waitUntil { shows("My recipes") && shows("Stew") }
        assertTrue(shows("Favourites") && shows("Pancakes") && shows("Recipe book") && shows("Other apps"))
        click("Share link")
        waitUntil { shows("Stop sharing") }
        // The recipe's public flag is read back from the server to confirm the click reached it.
        assertTrue(ownRecipes().single().json.getBoolean("public"))
        click("Delete")
        waitUntil { !shows("Stew") }
        assertTrue(ownRecipes().isEmpty())

        val favourites = activity.getCookbookApp().favouritesManager.value
        // A refused account must show the server's message on screen. Once the server is stopped,
        // the screen must show a ProgressBar after the next refresh.
        api.server.refuseAccount(EMAIL, "Account locked")
        runBlocking { favourites.refresh() }
        idle()
        assertTrue(shows("Account locked"))
        api.stop()
        runBlocking { favourites.refresh() }
        idle()
        assertTrue(views().any { it is ProgressBar })
    }

    /**
     * Native graphics, so the bitmap below compresses into a real JPEG for the picker.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun newRecipeIsSavedWithItsPhotoAndARefusalKeepsTheForm() {
        api.signIn()
        launch()
        waitUntil { shows("New recipe") }
        click("New recipe")
        type("Description", "Hot and red")
        click("Save")
        // The refusal keeps the form open with its typed description intact.
        waitUntil { shows("Name is required") }
        assertEquals("Hot and red", field("Description").text.toString())

        type("Name", "Soup")
        type("Servings", "2")
        type("Prep (min)", "5")
        type("Cook (min)", "20")
        (views().first { it is Spinner } as Spinner).setSelection(2)
        idle()
        // Three rows are added and the third removed, leaving two. Their fields are then filled by
        // index 0 and 1.
        repeat(3) { click("Add ingredient") }
        click("Remove", 2)
        repeat(2) { type("Amount", "${it + 1}00", it); type("Ingredient", "Item $it", it) }
        repeat(3) { click("Add step") }
        click("Remove", 2)
        repeat(2) { type("Step", "Step $it", it); type("Minutes", "${it + 5}", it) }

        val file = File(activity.cacheDir, "dish.jpg")
        // A 40×30 JPEG in the cache directory is handed back as the picked photo.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val uri = Uri.fromFile(file)
        click("Pick a photo")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Feeds the picker's result straight back, as if the user chose the file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        assertTrue(shows("Remove photo"))
        click("Save")
        waitUntil { shows("My recipes") && shows("Soup") }

        val saved = ownRecipes().single()
        assertEquals("Soup", saved.json.getString("name"))
        assertEquals("hard", saved.json.getString("difficulty"))
        assertEquals(listOf("Item 0", "Item 1"), RecipeJson.objects(saved.json.getJSONArray("ingredients")).map { it.getString("name") })
        assertEquals(listOf("Step 0", "Step 1"), RecipeJson.objects(saved.json.getJSONArray("steps")).map { it.getString("text") })
        // Fetching the photo with the session's token proves the upload reached the saved recipe's
        // path.
        assertNotNull(fetchPhotoBytes(api.session, saved.path!!, api.session.authToken()!!))
    }

    @Test fun editOpensTheOwnRecipeFilledInAndSavesChanges() {
        api.signIn()
        saveRecipe(JSONObject().put("name", "Stew").put("servings", "3").put("prepMin", "7").put("cookMin", "40").put("difficulty", "hard")
            .put("ingredients", JSONArray().put(JSONObject().put("amount", "2").put("unit", "kg").put("name", "Beef").put("note", "diced")))
            .put("steps", JSONArray().put(JSONObject().put("text", "Brown it").put("duration", "10"))))
        // Every field but the name, as the server holds it.
        fun kept() = ownRecipes().single().json.let { r ->
            listOf("servings", "prepMin", "cookMin", "difficulty").map { r.getString(it) } +
                r.getJSONArray("ingredients").getJSONObject(0).let { i -> listOf("amount", "unit", "name", "note").map { i.getString(it) } } +
                r.getJSONArray("steps").getJSONObject(0).let { listOf(it.getString("text"), it.getString("duration")) }
        }
        // The seeded values in the order kept() lists them.
        val stored = listOf("3", "7", "40", "hard", "2", "kg", "Beef", "diced", "Brown it", "10")
        launch()
        waitUntil { shows("Stew") }
        click("Edit")
        assertEquals("Stew", field("Name").text.toString())
        assertEquals("3", field("Servings").text.toString())
        assertEquals("Beef", field("Ingredient").text.toString())

        // Saved untouched, the recipe keeps every field; changing only the name keeps the others.
        click("Save")
        waitUntil { shows("My recipes") }
        // Saving an untouched form must keep every field as the server stored it.
        assertEquals(listOf("Stew") + stored, listOf(ownRecipes().single().json.getString("name")) + kept())
        click("Edit")
        type("Name", "Beef stew")
        click("Save")
        waitUntil { shows("Beef stew") }
        assertEquals("Beef stew", ownRecipes().single().json.getString("name"))
        assertEquals(stored, kept())
    }

    @Test fun privacyAndTermsShowTheirSectionsInOrder() {
        launch()
        val privacy = listOf("Who we are", "Your account", "What is sent", "Reports", "On your phone", "Calendar", "News",
            "Other apps", "Privacy", "Your rights")
        click("Privacy")
        // filter keeps the order of the visible texts, so the list matches only when every heading
        // shows, in this order.
        assertEquals(privacy, texts().filter { it in privacy })
        click("Close")
        click("Terms")
        val terms = listOf("Who these apply to", "Recipes", "Updates", "Access", "As is", "Terms")
        assertEquals(terms, texts().filter { it in terms })
    }

    @Test fun otherAppsShowThePromoItemsAndOpenTheirLinks() {
        launch()
        click("Other apps")
        assertTrue(listOf("Cookbook on the web", "Shopping list", "Family planner", "Workout", "Pets", "Store", "Blog").all { shows(it) })
        click("Read the blog")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The blog item must open this link with ACTION_VIEW.
        assertEquals("https://vendor.example/blog", opened.dataString)
    }

    @Test fun legalScreenHandsEachChoiceToItsCallback() {
        launch()
        click("Legal")
        click("Terms")
        assertTrue(shows("Who these apply to"))
        click("Close")
        click("Accept")
        assertTrue(shows("You accepted the terms."))
        // Accepting stores the flag as true. The Decline check below reads with a default of true,
        // so it passes only if false was actually stored.
        assertTrue(api.session.preferences.getBoolean(AppScope.LEGAL_ACCEPTED, false))
        click("Legal")
        click("Other apps")
        click("Close")
        click("Back")
        assertTrue(shows("Recipe book"))
        click("Legal")
        click("Privacy")
        click("Close")
        click("Dismiss")
        assertTrue(shows("Recipe book"))
        click("Legal")
        click("Decline")
        assertTrue(activity.isFinishing)
        assertFalse(api.session.preferences.getBoolean(AppScope.LEGAL_ACCEPTED, true))
    }

    /**
     * The German qualifier makes the bundled book and the step text load in German.
     */
    @Config(qualifiers = "de")
    @Test fun recipeBookIsLocalizedAndAStepTimerCountsDownVibratesAndStops() {
        launch()
        click("Recipe book")
        assertTrue(shows("Pfannkuchen") && shows("Tomatensuppe"))
        click("Pfannkuchen")
        assertTrue(shows("Vorbereitung: Den Teig ruhen lassen."))
        click("Start timer (3 s)")
        assertTrue(shows("3 s left"))
        // idleFor advances the looper's fake clock, so one second of the countdown passes without
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shows("2 s left"))
        val vibrator = shadowOf(activity.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val buzz = vibrator.pattern
        // When the timer ends, the vibrator gets this pattern and the button returns.
        assertArrayEquals(longArrayOf(0, 400, 200, 400, 200, 400), buzz)
        assertTrue(shows("Start timer (3 s)"))

        click("Start timer (3 s)")
        click("Stop")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // assertSame shows no new pattern was set after Stop, even with the clock moved past the 3
        // s.
        assertSame(buzz, vibrator.pattern)
        assertTrue(shows("Start timer (3 s)"))
    }
}
