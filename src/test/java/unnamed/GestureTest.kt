/*
 * Drives pointer input through the gesture coroutines by dispatching synthetic events. Every
 * detector is launched on Dispatchers.Unconfined, so it runs up to its next suspension inside each
 * dispatch call. That lets the test dispatch a sequence line by line and then cancel. It checks
 * taps, press/release/cancel interactions, the awaitEvent timeout, a press callback, interaction
 * emit-and-dispose lambdas, and the sheet operations.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GestureTest {
    @Test
    fun pressReleaseAndCancelReachTheirHandlers() = runBlocking {
        val source = InteractionEmitter()
        val taps = ArrayList<Any?>()
        val pointerScope = PointerInputScope()
        // The fifth argument is the tap handler and the trailing 1 selects the variant. The other
        // handler slots are left null.
        val detect = ViewSetupCoroutine(pointerScope, FlowCollectJob(TargetHost(true, source)), null, null, { it: Any? -> taps.add(it) }, null, 1)
        val gestures = launch(Dispatchers.Unconfined) { callLambda(detect, this) }
        pointerScope.events.dispatch(pointer(1L, 10f, 20f, true))
        pointerScope.events.dispatch(pointer(1L, 10f, 20f, false))
        // A press at (10, 20) released in place is a tap; a second press at (5, 5) follows.
        pointerScope.events.dispatch(pointer(1L, 5f, 5f, true))
        // Another handler consumed the moving pointer: the press is cancelled.
        pointerScope.events.dispatch(PointerEvent(listOf(PointerInputChange(1L, packed(6f, 6f), true, true).apply { isConsumed = true })))
        gestures.cancel()

        // Only the first press produced a tap, delivered as Millis wrapping its packed position.
        assertEquals(listOf(Millis(packed(10f, 20f))), taps)
        val interactions = source.interactions.replayCache
        // The four interactions are press, release, press and cancel. Release and cancel entries
        // point back to their press by identity, with released set only for the release.
        assertEquals(4, interactions.size)
        val firstPress = interactions[0] as InteractionRecord
        assertEquals(packed(10f, 20f), firstPress.position)
        assertTrue((interactions[1] as InteractionEntry).let { it.start === firstPress && it.released })
        assertTrue((interactions[3] as InteractionEntry).let { it.start === interactions[2] && !it.released })
    }

    @Test
    fun pointerTimeoutEventLoopAndPressCallback() = runBlocking {
        val waiting = PointerEventHandlerCoroutine()
        val result = async(Dispatchers.Unconfined) { runCatching { waiting.awaitEvent(PointerEventPass.Main) } }
        // Running the delayed task directly stands in for its timer firing, so the waiting
        // awaitEvent fails with the timeout exception.
        DelayedCancelTask(20L, waiting).run()
        assertTrue(result.await().exceptionOrNull() is PointerEventTimeoutCancellationException)

        val loopEvents = PointerEventHandlerCoroutine()
        val flags = ArrayList<Any?>()
        // Variant 1 of FlowCollectCoroutine records each event's pressed flag, so a down then an
        // up gives [true, false].
        val loop = launch(Dispatchers.Unconfined) { callLambda(FlowCollectCoroutine({ it: Any? -> flags.add(it) }, null, 1), loopEvents) }
        loopEvents.dispatch(pointer(1L, 0f, 0f, true))
        loopEvents.dispatch(pointer(1L, 0f, 0f, false))
        loop.cancel()
        assertEquals(listOf(true, false), flags)

        val pressEvents = PointerEventHandlerCoroutine()
        val positions = ArrayList<Millis>()
        // Variant 1 waits for one down-up pair, consumes both changes, reports the press position
        // and then completes.
        val press = launch(Dispatchers.Unconfined) { PlaylistSyncSuspendLambda(MutationBody { positions.add(it) }, 1).invoke(pressEvents) }
        val down = pointer(2L, 3f, 4f, true)
        val up = pointer(2L, 3f, 4f, false)
        pressEvents.dispatch(down)
        pressEvents.dispatch(up)
        assertTrue(press.isCompleted && down.changes[0].isConsumed && up.changes[0].isConsumed)
        assertEquals(listOf(Millis(packed(3f, 4f))), positions)
    }

    @Test
    fun interactionsAreEmittedThenDisposedAndSheetOperationsReachTheirTarget() = runBlocking {
        val source = InteractionEmitter()
        var disposed = 0
        val press = InteractionRecord(5L)
        // Variant 0 emits a press and variant 13 emits its release; each must run the completion
        // callback once.
        callLambda(MultiSuspendLambda(source, press, CompletionCallback { disposed++ }, null, 0), this)
        callLambda(MultiSuspendLambda(source, InteractionEntry(press, true), CompletionCallback { disposed++ }, null, 13), this)
        assertEquals(2, source.interactions.replayCache.size)
        assertEquals(2, disposed)

        val sheet = SheetState()
        val partly = SheetState.Value.PartiallyExpanded
        val expanded = SheetState.Value.Expanded
        val hidden = SheetState.Value.Hidden
        // The index doubles as the variant byte, so variants 0 to 7 run in turn. After each one,
        // currentValue must equal the paired value.
        for ((variant, value) in listOf(partly, expanded, partly, expanded, hidden, partly, hidden, partly).withIndex()) {
            callLambda(SuspendCallLambda(sheet, null, variant.toByte()), this)
            assertEquals(value, sheet.currentValue)
        }
    }
}
