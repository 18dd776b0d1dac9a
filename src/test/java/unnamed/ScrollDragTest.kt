/*
 * Tests scroll, fling, drag, anchored-drag and bring-into-view coroutines against a simple list
 * whose offset is clamped to 0..100 px. Because that list's ScrollController reports only the part
 * of each delta it actually moved, the tests can see how the logic splits a delta between the list
 * and nested-scroll handlers. Deltas, offsets and velocities travel as packed pairs built with
 * packed and read with yOf. Several cases drive suspend bodies directly through callLambda and
 * MultiSuspendLambda, and use Dispatchers.Unconfined or yield to fix which coroutine starts first.
 */
package unnamed

import androidx.compose.runtime.snapshots.Snapshot
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScrollDragTest {
    /** A list that scrolls between 0 and 100 px. */
    private class ListState {
        /**
         * Always kept within 0..100 by the controller below.
         */
        var offset = 0f
        /**
         * The callback returns the consumed amount: from 90 a delta of 30 stops at 100 and returns
         * 10, and from 0 a negative delta returns 0.
         */
        val controller = ScrollController { delta ->
            val next = (offset + delta).coerceIn(0f, 100f)
            (next - offset).also { offset = next }
        }
    }

    /**
     * The channel is preloaded and closed, so a consumer reads every value and then finishes
     * instead of waiting for more.
     */
    private fun deltas(vararg values: Long) = Channel<Long>(Channel.UNLIMITED).apply { values.forEach { trySend(it) }; close() }

    @Test
    fun flingGoesThroughPreFlingFlingAndPostFlingAndScrollByAnimatesToItsTarget() = runBlocking {
        val list = ListState()
        var available = 0f
        // The pre-scroll handler takes 10% of the incoming y; the post-scroll handler records what
        // is left and takes half of it.
        val nested = NestedScrollDispatcher({ packed(0f, yOf(it) * 0.1f) }, { _, left -> available = yOf(left); packed(0f, available / 2) })
        // A 2000 px/s downward fling drives the list to its 100 px limit and leaves some velocity
        // for post-fling; the reported y is then 2000 minus the half of that remainder which the
        // post handler took.
        val consumed = DelayedSampler(ScrollingLogic(list.controller, Orientation.Vertical, nested)).sample(packed(0f, 2000f))
        assertEquals(100f, list.offset)
        assertTrue(available > 0f)
        assertEquals(2000f - available / 2, yOf(consumed.packed), 0.01f)

        val other = ListState()
        val logic = ScrollingLogic(other.controller, Orientation.Vertical)
        val total = Ref.FloatRef()
        // The animation scrolls by 60; total sums each consumed step, so both it and the list must
        // end at 60.
        logic.scroll(MutationPriority.Default) { TextClassifyCoroutine(packed(0f, 60f), SelectionClassifier(), "").classifyWith(logic, this, total) }
        assertEquals(60f, other.offset, 0.01f)
        assertEquals(60f, total.element, 0.01f)
    }

    @Test
    fun scrollMutationsHoldTheMutexAndClearTheFlagOnEveryExit() = runBlocking {
        val list = ListState()
        val controller = list.controller
        var flagInside = false
        controller.scroll(MutationPriority.UserInput) { flagInside = controller.inProgress.value; scrollBy(30f) }
        assertTrue(flagInside)
        assertEquals(30f, list.offset)
        // A throwing block still propagates its failure, and the in-progress flag must be cleared
        // afterwards.
        assertTrue(runCatching { controller.scroll(MutationPriority.Default) { error("failed") } }.isFailure)
        assertFalse(controller.inProgress.value)

        // Unconfined starts the coroutine at once, so it holds the mutex at UserInput priority
        // before the dispatches below run.
        val held = launch(Dispatchers.Unconfined) { controller.scroll(MutationPriority.UserInput) { awaitCancellation() } }
        // Neither runDispatch nor resetUnlessHeld(true) may take the scroll away from the held
        // UserInput mutation; runUserInputDispatch does, cancelling the holder and clearing the
        // flag.
        launch(controller) { runDispatch() }.join()
        assertTrue(held.isActive)
        launch(controller) { resetUnlessHeld(true) }.join()
        assertTrue(held.isActive)
        launch(controller) { runUserInputDispatch() }.join()
        assertTrue(held.isCancelled)
        assertFalse(controller.inProgress.value)

        val owner = ViewModelOwner()
        var busyInside = false
        var stillActive: Boolean? = null
        // The scope shares runBlocking's context, so runJob's work runs on the test's own event
        // loop and has finished before the assertions.
        val work = object : CoroutineScope { override val coroutineContext = this@runBlocking.coroutineContext }
        // runJob must mark the owner busy while the action runs, complete owner.completion, report
        // true to the value action and then clear busy.
        work.runJob(owner, ActionCallback { busyInside = owner.busy }, ValueAction { stillActive = it }, 5L)
        assertTrue(busyInside && owner.completion.isCompleted && stillActive == true)
        assertFalse(owner.busy)
    }

    @Test
    fun dragDeltasReachTheTargetAndAStopPassesTheAxisVelocity() = runBlocking {
        val list = ListState()
        val logic = ScrollingLogic(list.controller, Orientation.Vertical)
        // Vertical logic uses only the y parts of (5, 10) and (0, 15), so the offset moves by 10 +
        // 15 = 25.
        logic.scroll(MutationPriority.UserInput) { callLambda(MultiSuspendLambda(BlockRunner(deltas(packed(5f, 10f), packed(0f, 15f))), logic, null, 18), this) }
        assertEquals(25f, list.offset)

        val dragged = ArrayList<Float>()
        var stopped = Float.NaN
        val onStopped: suspend CoroutineScope.(Float) -> Unit = { stopped = it }
        // The cast lets a Kotlin suspend lambda be passed where the node takes a plain
        // three-argument function of scope, velocity and continuation.
        @Suppress("UNCHECKED_CAST")
        val node = DragGestureNode(Orientation.Horizontal, onStopped as (CoroutineScope, Float, Continuation<Any?>) -> Any?)
        // A horizontal node takes only x from (3, 9), so the drag callback sees 3.
        callLambda(MultiSuspendLambda(BlockRunner(deltas(packed(3f, 9f))), node, null, 11), MutationScope { dragged.add(it) })
        // The stop event's velocity (7, 11) reaches onStopped as its horizontal part, 7.
        callLambda(MultiSuspendLambda(node, DragStoppedEvent(packed(7f, 11f)), null, 12), this)
        assertEquals(listOf(3f), dragged)
        assertEquals(7f, stopped)
    }

    @Test
    fun anchoredDragRerunsForNewAnchorsAndANewMeasureSnapsTheOffset() = runBlocking {
        val state = AnchoredDraggableState("a")
        val node = ValueUpdateHandler()
        node.state = state
        // Anchor "b" sits at the measured width, read from the high 32 bits of the packed size,
        // and "b" is the requested target.
        node.updateFunction = { size: Any?, _: Any? -> Pair(DraggableAnchors(mapOf("a" to 0f, "b" to ((size as IntSize).packed shr 32).toFloat())), "b") }
        // Measuring 100x50 places "b" at 100 and snaps the offset there with currentValue "b".
        val result = node.measure(MeasureScope(false), Measurable(100, 50), 0L)
        assertEquals(100, result.width)
        assertEquals(DraggableAnchors(mapOf("a" to 0f, "b" to 100f)), state.getAnchors())
        assertEquals(100f, state.offset)
        assertEquals("b", state.currentValue)

        val runs = ArrayList<Pair<Any?, Any?>>()
        val finish = CompletableDeferred<Unit>()
        // Each run records its anchors and target, drags to that target, then suspends on finish
        // so that it is still running when the anchors change.
        val block: suspend (AnchoredDragScope, Any?, Any?) -> Unit = { scope, anchors, target ->
            runs.add(anchors to target)
            scope.dragTo((anchors as DraggableAnchors).positionOf(target))
            finish.await()
        }
        // The first run starts with anchors a/b and target "a", so it drags to 0.
        @Suppress("UNCHECKED_CAST")
        val drag = launch(Dispatchers.Unconfined) { state.anchoredDrag("a", block as Function4<Any?, Any?, Any?, Any?, Any?>) }
        // The new anchors a/c with target "c" must interrupt the running drag and restart the
        // block with them.
        node.updateFunction = { _: Any?, _: Any? -> Pair(DraggableAnchors(mapOf("a" to 0f, "c" to 300f)), "c") }
        node.measure(MeasureScope(false), Measurable(200, 50), 0L)
        // Publishes the snapshot writes made by measure so that the anchored drag observes the new
        // anchors.
        Snapshot.sendApplyNotifications()
        // Waits up to 2 s for the restarted run before letting the block finish.
        withTimeout(2000) { while (runs.size < 2) delay(10) }
        finish.complete(Unit)
        drag.join()
        // The second run drags to 300, and the target is cleared once the drag completes.
        assertEquals(listOf(DraggableAnchors(mapOf("a" to 0f, "b" to 100f)) to "a", DraggableAnchors(mapOf("a" to 0f, "c" to 300f)) to "c"), runs)
        assertEquals(300f, state.offset)
        assertNull(state.dragTarget)
    }

    @Test
    fun bringIntoViewWaitsForAHiddenRectAndANewerRequestInterruptsAnOlder() = runBlocking {
        val container = ScrollContainerNode(this, 100f)
        val requester = ViewRequestNode(container)
        val child = BoundsProvider { Bounds(0f, 0f, 50f, 40f) }
        // The child rect is 50x40 at the given top, so bring(20f) spans 20..60.
        suspend fun bring(top: Float) = callLambda(MultiSuspendLambda(requester, LayoutHandle(top), child, null, 6), this)
        // 20..60 already lies within the first 100 px, so no scroll is needed.
        bring(20f)
        assertEquals(0f, container.offset)
        val older = async { runCatching { bring(300f) } }
        // yield lets the older request start and suspend before the newer one is issued.
        yield()
        val newer = async { bring(600f) }
        // The newer request cancels the older one, which runCatching turns into a
        // CancellationException result.
        assertTrue(older.await().exceptionOrNull() is CancellationException)
        newer.await()
        // The child spans 600..640; aligning its bottom with the container's 100 gives 640 - 100 =
        // 540.
        assertEquals(540f, container.offset, 0.5f)
    }
}
