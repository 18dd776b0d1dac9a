/*
 * Tests small coroutine step helpers: a progress pump fed by an event channel, a refresh that
 * waits for a job, theme collection gated on a frame, settings modes, a parallel child runner,
 * tooltip show and timed dismissal, and a blinking cursor. Timing is controlled by real delays,
 * waitUntil polling, a BroadcastFrameClock and explicit snapshot apply notifications. Each case
 * starts its helpers inside runBlocking and cancels or joins them before the test ends.
 */
package unnamed

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StepHelpersTest {
    @Test
    fun runProgressPumpsEachEventAndRunRefreshWaitsForItsJob() = runBlocking {
        // The density scale of 2 shows up as the third element of every handled entry.
        val target = ProgressTarget(EventChannel(), DensityScale(2f), PriorityMutex())
        // The runner job is stored on the target, and runProgress clears it when it ends.
        target.runner = launch { runProgress(target) }
        target.events.send(InputEvent(1f, 2f))
        target.events.send(InputEvent(3f, 4f))
        waitUntil { target.handled.size == 2 }
        // Events are handled in send order, each recorded with 12f and the density 2f.
        assertEquals(listOf(Triple(InputEvent(1f, 2f), 12f, 2f), Triple(InputEvent(3f, 4f), 12f, 2f)), target.handled)
        target.runner!!.cancelAndJoin()
        assertNull(target.runner)

        val job = launch { delay(30) }
        var jobDoneWhenActing = false
        // runRefresh must wait for the 30 ms job to finish before running its action.
        runRefresh(job) { jobDoneWhenActing = job.isCompleted }
        assertTrue(jobDoneWhenActing)
    }

    @Test
    fun themeStepsWaitAFrameThenCollect() = runBlocking {
        val clock = BroadcastFrameClock()
        val state = mutableStateOf<Any?>("light")
        val target = StateTarget()
        // Launching with the frame clock lets the theme steps await a frame.
        val job = launch(clock) { ThemeSource(ObservableState(state)).runThemeSteps(target) }
        delay(30)
        // Nothing is collected until a frame is sent.
        assertNull(target.value)
        clock.sendFrame(1L)
        waitUntil { target.value != null }
        assertEquals("light", target.value)
        state.value = "dark"
        // Without this call, the state write made outside composition would not reach the
        // collector.
        Snapshot.sendApplyNotifications()
        waitUntil { target.value == "dark" }
        job.cancelAndJoin()

        // With no source, the steps end on their own after one frame; the 1 s timeout fails the
        // test if they hang.
        val empty = launch(clock) { ThemeSource(null).runThemeSteps(target) }
        waitUntil { clock.hasAwaiters }
        clock.sendFrame(2L)
        withTimeout(1000) { empty.join() }
    }

    @Test
    fun settingsModesAndParallelChildren() = runBlocking {
        val calls = ArrayList<String>()
        val host = SettingsHost(SettingsHost.State({ calls += "D" }, { calls += "E" }))
        // Mode 0 runs the first callback and mode 1 the second, giving "D" then "E".
        SettingsSuspendLambda(host, 0).invoke(this)
        SettingsSuspendLambda(host, 1).invoke(this)
        assertEquals(listOf("D", "E"), calls)

        val runner = ParallelChildRunner()
        val children = List(3) { i -> ParallelChild { calls += "child $i" } }
        // Children are written into the backing array, then size is set, because the runner only
        // visits indices below size.
        children.forEachIndexed { i, child -> runner.children.content[i] = child }
        runner.children.size = 3
        val scope = ParallelChildScope()
        // runAll visits every child in index order and runs its work.
        runner.runAll(scope)
        assertEquals(children, scope.visited)
        assertEquals(listOf("D", "E", "child 0", "child 1", "child 2"), calls)
    }

    /**
     * Reinterprets the helper objects as a suspend function with no arguments so the tests can
     * invoke them directly.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Function1<Any?, Any?>.call() = this as suspend () -> Any?

    @Test
    fun tooltipShowsUntilDismissedAndTheTimedShowDismissesUnlessInputIsPrevented() = runBlocking {
        val tooltip = TooltipState()
        // The tooltip stays shown until dismiss is called, after which its target state is false.
        val show = launch { CancellableTooltipShow(tooltip).call()() }
        waitUntil { tooltip.transition.targetState.value }
        tooltip.dismiss()
        assertFalse(tooltip.transition.targetState.value)
        show.cancelAndJoin()

        // With Default priority the timed show dismisses when it times out; PreventUserInput
        // leaves the tooltip visible.
        for ((priority, visibleAfter) in listOf(MutationPriority.Default to false, MutationPriority.PreventUserInput to true)) {
            val timed = TooltipState()
            val run = async { runCatching { DelayedActionCoroutine(timed, CancellableTooltipShow(timed), priority, null).call()() } }
            // After 1300 ms the tooltip is still visible, and the run ends with a
            // TimeoutCancellationException.
            delay(1300)
            assertTrue(timed.transition.targetState.value)
            assertTrue(run.await().exceptionOrNull() is TimeoutCancellationException)
            assertEquals(visibleAfter, timed.transition.targetState.value)
        }
    }

    @Test
    fun cursorBlinksWhileBlinkingAndANewRunCancelsTheOld() = runBlocking {
        val layer = FadeTarget(true)
        // Mode 1 starts the blink animation and stores its job in animationJob.
        assertEquals(true, UriLoaderTask(layer, null, 1).invoke(this, null))
        val first = layer.animationJob.get() as Job
        // The checks sample at 250, 750 and 1250 ms after alpha first reaches 1, away from the 1/0
        // switch points, so small timing drift does not flip them.
        waitUntil { layer.alpha.value == 1f }
        delay(250)
        assertEquals(1f, layer.alpha.value)
        delay(500)
        assertEquals(0f, layer.alpha.value)
        delay(500)
        assertEquals(1f, layer.alpha.value)

        // Starting again must cancel the first job and restart the blink from alpha 1.
        assertEquals(true, UriLoaderTask(layer, null, 1).invoke(this, null))
        // Cancelling the current job leaves alpha at 0.
        waitUntil { first.isCancelled && layer.alpha.value == 1f }
        (layer.animationJob.get() as Job).cancelAndJoin()
        assertEquals(0f, layer.alpha.value)
    }
}
