/*
 * Robolectric tests for MainActivity's compose host, driven only through the Android views it
 * produces. Helpers walk the view tree depth-first and find buttons by their text and fields by
 * their hint, and idle() runs the tasks queued on the main looper so that each change recomposes.
 * The first test checks the window setup, the owners tagged on the decor view, and that a second
 * onCreate reuses the host. The second test adds and removes ingredient rows to check that each
 * row's setters follow the row after the rows shift.
 */
package com.melnotec.cookbook

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ApiTestServer
import unnamed.ApiTestServer.Companion.waitUntil
import unnamed.ComposeHostView
import unnamed.LifecycleOwnerLookup
import unnamed.SavedStateOwnerLookup
import unnamed.SystemBarsSetup
import unnamed.ViewModelStoreOwnerLookup

/** MainActivity's compose host: its start, and its screens recomposing and used through their views. */
@RunWith(RobolectricTestRunner::class)
class ComposeHostTest {
    private val api = ApiTestServer()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @After fun stop() {
        controller.pause().stop().destroy()
        api.stop()
    }

    /**
     * Includes the view itself, then its children in order, so rows come out in screen order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun content(activity: MainActivity) = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!

    /**
     * first throws when no button has that text, so a missing button fails the test at once.
     */
    private fun button(activity: MainActivity, text: Int) =
        views(content(activity)).filterIsInstance<Button>().first { it.text == activity.getString(text) }

    private fun fields(activity: MainActivity, hint: Int) =
        views(content(activity)).filterIsInstance<EditText>().filter { it.hint == activity.getString(hint) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun startsEdgeToEdgeWithOwnersTaggedAndTheHostShowingTheMainScreen() {
        val activity = controller.setup().get()
        val window = activity.window

        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        assertEquals(SystemBarsSetup.lightScrim, window.navigationBarColor)
        assertSame(activity, LifecycleOwnerLookup.find(window.decorView))
        assertSame(activity, ViewModelStoreOwnerLookup.find(window.decorView))
        assertSame(activity, SavedStateOwnerLookup.find(window.decorView))
        val host = content(activity).getChildAt(0) as ComposeHostView
        // With no token stored, the host shows the sign-in screen.
        assertTrue(views(host).any { it is TextView && it.text == activity.getString(R.string.sign_in) })
        assertEquals(1, fields(activity, R.string.email).size)

        // A second onCreate composes into the attached host instead of adding another.
        controller.create()
        idle()
        // Still one child, which means the host was reused rather than a second one added.
        assertEquals(1, content(activity).childCount)
        assertSame(host, content(activity).getChildAt(0))
        assertEquals(1, fields(activity, R.string.email).size)
    }

    @Test fun typedTextAndClicksDriveTheFormsStateAndRowsRecomposeWithTheirKeys() {
        api.signIn()
        val activity = controller.setup().get()
        // The new_recipe button only appears once the signed-in screen has loaded from the
        // background, so the test waits for it instead of idling once.
        waitUntil { views(content(activity)).any { it is Button && it.text == activity.getString(R.string.new_recipe) } }
        button(activity, R.string.new_recipe).performClick()
        idle()

        // Each click adds a row through the snapshot list, and the recomposition shows it.
        repeat(3) { button(activity, R.string.add_ingredient).performClick(); idle() }
        val names = fields(activity, R.string.label_ingredient)
        assertEquals(3, names.size)
        // Each setText is followed by idle so that the typed value reaches the state before the
        // next row is written.
        listOf("flour", "sugar", "salt").forEachIndexed { i, text -> names[i].setText(text); idle() }

        // Removing the first row: the rows below move up, and their remembered setters and remove actions are
        // rebuilt for the ingredient and index they now show.
        views(content(activity)).filterIsInstance<Button>().first { it.text == activity.getString(R.string.remove) }.performClick()
        idle()
        // The first remove button belongs to the first row, so removing it leaves "sugar" and
        // "salt".
        assertEquals(listOf("sugar", "salt"), fields(activity, R.string.label_ingredient).map { it.text.toString() })
        fields(activity, R.string.label_ingredient)[0].setText("brown sugar")
        idle()
        assertEquals(listOf("brown sugar", "salt"), fields(activity, R.string.label_ingredient).map { it.text.toString() })
        // Index 1 is the remove button of the second remaining row, "salt".
        views(content(activity)).filterIsInstance<Button>().filter { it.text == activity.getString(R.string.remove) }[1].performClick()
        idle()
        assertEquals(listOf("brown sugar"), fields(activity, R.string.label_ingredient).map { it.text.toString() })
    }
}
