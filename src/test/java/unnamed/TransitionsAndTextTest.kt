/*
 * Runs seekable transitions, spring animations, a frame loop, selection suggestions and a
 * clipboard cut under Robolectric, each inside runBlocking. Each suspend body is started with
 * launchLambda or start and joined before its results are read. The snap and animate cases are
 * also read while they are parked in awaitComposition. MultiSuspendLambda with mode 22 is what
 * resumes them, so each one is paired with such a call.
 */
package unnamed

import android.content.ClipboardManager
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextSelection
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TransitionsAndTextTest {
    @Test
    fun seekableTransitionSnapAndAnimateSetCurrentAndTargetAndEndTheTransition() = runBlocking {
        val state = SeekableTransitionState("A")
        val transition = Transition(state)
        // A snap to a new value waits until composition has seen it (MultiSuspendLambda 22), then ends.
        val snap = launchLambda(ValueUpdateCoroutine(state, "B", transition, null))
        // pendingWaiter is set only inside awaitComposition's suspension, so once it is non-null
        // the snap is parked there and the values read below are the ones it holds mid-snap.
        waitUntil { state.pendingWaiter != null }
        assertEquals(listOf("B", "B", -3f), listOf(state.currentState.value, state.targetState.value, transition.resetFraction))
        // awaitComposition compares the value it is resumed with against the target it captured;
        // any other value resets lastFrameTimeNanos and cancels the snap instead of letting it
        // finish.
        launchLambda(MultiSuspendLambda(state, null, 22)).join()
        snap.join()
        assertFalse(transition.running)
        // A snap to null ends like any other new target.
        val nullable = SeekableTransitionState("A")
        val nullTransition = Transition(nullable)
        val snapToNull = launchLambda(ValueUpdateCoroutine(nullable, null, nullTransition, null))
        waitUntil { nullable.pendingWaiter != null }
        launchLambda(MultiSuspendLambda(nullable, null, 22)).join()
        snapToNull.join()
        assertEquals(listOf(null, null, false), listOf(nullable.currentState.value, nullable.targetState.value, nullTransition.running))

        // With the Transition first, the argument order animateToTarget uses, this animates to C
        // rather than snapping, so current stays B until the animation ends.
        val animate = launchLambda(ValueUpdateCoroutine(transition, state, "C", null))
        waitUntil { state.pendingWaiter != null }
        assertEquals(listOf("B", "C"), listOf(state.currentState.value, state.targetState.value))
        launchLambda(MultiSuspendLambda(state, null, 22)).join()
        animate.join()
        assertEquals(listOf("C", 1f, false), listOf(state.currentState.value, state.fraction, transition.running))

        // Predictive back seeks toward the entry before the last (15); awaiting the state animates there (SuspendLambda2 8).
        val entries = mutableStateOf<Any?>(listOf(NavEntry("a"), NavEntry("b"), NavEntry("c")))
        // From entries a, b and c the one before the last is b, and the seek position is the float
        // state's 0.3.
        launchLambda(MultiSuspendLambda(state, entries, mutableFloatStateOf(0.3f), null, 15)).join()
        assertEquals(listOf(NavEntry("b"), 0.3f), listOf(state.targetState.value, state.fraction))
        launchLambda(MultiSuspendLambda(state, null, 22)).join()
        start(SuspendLambda2(state, lambdaTemplate, 8)).join()
        assertEquals(listOf(NavEntry("b"), 1f, false), listOf(state.currentState.value, state.fraction, transition.running))
    }

    @Test
    fun animationsToRestReachZeroAndTheFrameLoopRunsWhileActive() = runBlocking {
        val owner = AnimationStateOwner(AnimationState(120f))
        val held = AnimatableOwner(Animatable(-40f))
        val animatable = Animatable(80f)
        // Joined with joinAll, the springs starting at 120, -40 and 80 must each settle at exactly
        // 0, the one below zero included.
        listOf(SuspendLambda2(owner, lambdaTemplate, 2), SuspendLambda2(held, lambdaTemplate, 3), SuspendLambda2(animatable, lambdaTemplate, 4))
            .map { start(it) }.joinAll()
        assertEquals(listOf(0f, 0f, 0f), listOf(owner.animationState.value, held.animatable.value, animatable.value))

        val clock = BroadcastFrameClock()
        // Adding the clock to this scope's context makes it the frame clock the loop waits on, so
        // only sendFrame below advances it.
        val loop = (this + clock).start(SuspendLambda2(2, lambdaTemplate))
        repeat(3) {
            // A frame is sent only once the loop is waiting, since BroadcastFrameClock hands a
            // frame only to awaiters already present; the times sent are 0, 1 and 2.
            waitUntil { clock.hasAwaiters }
            clock.sendFrame(it.toLong())
        }
        assertTrue(loop.isActive)
        loop.cancelAndJoin()
        assertFalse(clock.hasAwaiters)
    }

    @Test
    fun suggestedSelectionWidensTheRangeAndStoresItsClassification() = runBlocking {
        val text = "call 555 1234 now"
        val owner = SelectionClassifier()
        val found = TextClassification.Builder().setText("555 1234").build()
        val classifier = object : TextClassifier {
            override fun suggestSelection(request: TextSelection.Request): TextSelection =
                TextSelection.Builder(5, 13).setTextClassification(found).build()
        }
        // In "call 555 1234 now" the request 6 to 8 is the "55" inside the number, and the answer
        // 5 to 13 is "555 1234", wider on both sides.
        val range = TextSuggestionSelector(TextRangeKt.TextRange(6, 8), owner, text).select(classifier)
        assertEquals(listOf(5, 13), listOf(TextRange.min(range.packed), TextRange.max(range.packed)))
        assertEquals("555 1234", (owner.classifiedRange.value as ClassifiedRange).classification.text)

        // Without a classification in the selection, and through classify, the owner classifies the range.
        val widen = object : TextClassifier {
            override fun suggestSelection(request: TextSelection.Request) = TextSelection.Builder(0, 4).build()
        }
        // Here 1 to 2, the "a" of "call", grows to 0 to 4, the whole word.
        TextSuggestionSelector(TextRangeKt.TextRange(1, 2), owner, text).select(widen)
        assertEquals(TextRangeKt.TextRange(0, 4), (owner.classifiedRange.value as ClassifiedRange).range)
        // 14 to 17 is "now", the last three of the 17 characters.
        TextClassifyCoroutine(TextRangeKt.TextRange(14, 17), owner, text).classify(TextClassifier.NO_OP)
        assertEquals(TextRangeKt.TextRange(14, 17), (owner.classifiedRange.value as ClassifiedRange).range)
    }

    @Test
    fun cutRemovesTheSelectionAndPutsTheTextOnTheClipboard() = runBlocking {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!
        // 6 to 12 is "brave " with its trailing space, so the cut leaves "hello world" with the
        // cursor collapsed at 6.
        val manager = TextFieldSelectionManager(TextFieldValue(AnnotatedString("hello brave world"), TextRangeKt.TextRange(6, 12)), AndroidClipboard(clipboard))
        start(SuspendLambda2(manager, lambdaTemplate, 10)).join()
        assertEquals("hello world", manager.value().annotatedString.text)
        assertEquals(TextRangeKt.TextRange(6, 6), manager.value().selection)
        assertEquals("brave ", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(HandleState.None, manager.handleState)
        assertTrue(manager.undoManager.forceNextSnapshot)
    }
}
