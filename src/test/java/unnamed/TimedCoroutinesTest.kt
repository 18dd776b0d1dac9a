package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimedCoroutinesTest {
    @Suppress("UNCHECKED_CAST")
    private fun da0.call() = this as suspend () -> Any?

    @Test
    fun tooltipShowsUntilDismissedAndTheTimedShowDismissesUnlessInputIsPrevented() = runBlocking {
        val tooltip = c02()
        val show = launch { wt(tooltip).call()() }
        waitUntil { tooltip.b.c.value }
        tooltip.a()
        assertFalse(tooltip.b.c.value)
        show.cancelAndJoin()

        for ((priority, visibleAfter) in listOf(zv0.Default to false, zv0.PreventUserInput to true)) {
            val timed = c02()
            val run = async { runCatching { DelayedActionCoroutine(timed, wt(timed), priority, null).call()() } }
            delay(1300)
            assertTrue(timed.b.c.value)
            assertTrue(run.await().exceptionOrNull() is TimeoutCancellationException)
            assertEquals(visibleAfter, timed.b.c.value)
        }
    }

    @Test
    fun cursorBlinksWhileBlinkingAndANewRunCancelsTheOld() = runBlocking {
        val layer = FadeTarget(true)
        val scope = jv.of(this)
        assertEquals(true, UriLoaderTask(layer, null, 1).f(scope, null))
        val first = layer.b.get() as Job
        waitUntil { layer.alpha.value == 1f }
        delay(250)
        assertEquals(1f, layer.alpha.value)
        delay(500)
        assertEquals(0f, layer.alpha.value)
        delay(500)
        assertEquals(1f, layer.alpha.value)

        assertEquals(true, UriLoaderTask(layer, null, 1).f(scope, null))
        waitUntil { first.isCancelled && layer.alpha.value == 1f }
        (layer.b.get() as Job).cancelAndJoin()
        assertEquals(0f, layer.alpha.value)
    }
}
