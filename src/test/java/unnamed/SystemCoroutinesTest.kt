/*
 * Tests coroutine bridges to platform callbacks under Robolectric: predictive back progress,
 * window layout info, the window recomposer's animation scale, lifecycle scopes, suspended
 * continuations, and several flow and state forwarding modes. Each bridge is started from
 * runBlocking, driven through the platform or Compose snapshot API, and checked by polling with
 * waitUntil. Most cases also check cleanup: observers and callbacks removed and jobs completed or
 * cancelled once their source ends.
 */
package unnamed

import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemCoroutinesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun predictiveBackProgressReachesItsHandlerWhichMustCollectIt() = runBlocking {
        val received = ArrayList<Any?>()
        // The handler collects the progress flow into received.
        val callback = PredictiveBackHandlerCallback(false, this) { progress -> progress.collect { received += it } }
        var notified = 0
        callback.enabledChangedCallback = { notified++ }
        // Enabling the callback must notify its enabled listener exactly once.
        start(SuspendLambda2(callback, true, lambdaTemplate)).join()
        assertEquals(listOf(true, 1), listOf(callback.isEnabled, notified))
        // started opens the progress flow, each progressed call emits a value and invoked
        // completes it, so joining the job waits for every value.
        callback.started()
        callback.progressed(0.25f)
        callback.progressed(0.5f)
        callback.invoked()
        callback.progress!!.job.join()
        assertEquals(listOf(0.25f, 0.5f), received)

        var failure: Throwable? = null
        // This handler never collects. The SupervisorJob keeps the scope alive after the failure,
        // and the exception handler captures the failure.
        val lazy = PredictiveBackHandlerCallback(true, CoroutineScope(SupervisorJob() + CoroutineExceptionHandler { _, e -> failure = e })) { }
        lazy.started()
        lazy.progress!!.job.join()
        assertEquals("You must collect the progress flow", failure?.message)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun windowLayoutInfoIsEmittedUntilClosedThenUnregistered() = runBlocking {
        val tracker = LayoutInfoTracker()
        val backend = tracker.backend as LayoutBackend
        // The flow registers with the tracker's backend when collected and unregisters when
        // collection is cancelled.
        val flow = callbackFlow(MultiSuspendLambda(tracker, context, null, 23) as suspend ProducerScope<Any?>.() -> Unit)
        val infos = ArrayList<Any?>()
        val job = launch { flow.collect { infos += it } }
        // Collecting emits the current layout info at once.
        waitUntil { infos.size == 1 }
        // New qualifiers change the display size before the backend reports a layout change.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp")
        backend.onLayoutChanged()
        waitUntil { infos.size == 2 }
        job.cancelAndJoin()
        assertFalse(backend.hasCallbacks())
        val metrics = context.resources.displayMetrics
        // The second info is the full display rectangle after the qualifier change.
        assertEquals(Rect(0, 0, metrics.widthPixels, metrics.heightPixels), infos[1])
    }

    @Test
    fun windowRecomposerFollowsTheAnimationScaleAndCleansUp() = runBlocking {
        // Sets the scale before setup so the first value read is 0.5.
        Settings.Global.putFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0.5f)
        val clock = BroadcastFrameClock()
        val recomposer = Recomposer(coroutineContext)
        val scale = MotionDurationScale()
        val lifecycle = Lifecycle(LifecycleState.CREATED)
        val observer = LifecycleEventObserver { _, _ -> }
        lifecycle.addObserver(observer)
        val setup = ViewSetupCoroutine(Ref.ObjectRef<Any?>().apply { element = scale }, WindowRecomposer(recomposer), LifecycleOwner(lifecycle), observer, View(context), null, 2)
        // Adding the frame clock to the context gives the setup coroutine frames to await.
        val job = (this + clock).start(setup)
        waitUntil { scale.scaleFactor.value == 0.5f }
        Settings.Global.putFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 2f)
        // The change notification is posted to the main looper, and idling that looper delivers it
        // to the observer.
        context.contentResolver.notifyChange(Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE), null)
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { scale.scaleFactor.value == 2f }
        assertTrue(job.isActive)
        // Cancelling the recomposer must end the setup job and remove its lifecycle observer.
        recomposer.cancel()
        waitUntil { job.isCompleted }
        assertTrue(lifecycle.observers.isEmpty())
    }

    @Test
    fun channelElementsEachStartAChild() = runBlocking {
        val events = Channel<Any?>(Channel.UNLIMITED)
        val shown = mutableStateOf<Any?>(null)
        val settled = mutableStateOf<Any?>(null)
        val animatable = Animatable(0f)
        // Each received element starts a child that shows it, animates if it is a float, then
        // marks it settled.
        val job = start(ViewSetupCoroutine(RawReceiveChannel(events), animatable, shown, settled, null))
        events.send("first")
        waitUntil { settled.value == "first" }
        events.send(2f)
        waitUntil { settled.value == 2f }
        // The float 2 is both shown and the animatable's final value.
        assertEquals(listOf<Any?>(2f, 2f), listOf(shown.value, animatable.value))
        // Closing the channel ends the consumer, so the job completes.
        events.close()
        waitUntil { job.isCompleted }
    }

    @Test
    fun lifecycleScopeRegistersAtOrPastInitializedElseItsJobIsCancelled() = runBlocking {
        val lifecycle = Lifecycle(LifecycleState.INITIALIZED)
        val scopeJob = Job()
        val scope = LifecycleCoroutineScope(lifecycle, scopeJob)
        // Mode 2 registers the scope as an observer when the lifecycle is at INITIALIZED or later.
        start(UriLoaderTask(scope, null, 2)).join()
        assertEquals(listOf<Any>(scope), lifecycle.observers)
        // Reaching DESTROYED cancels the scope's job.
        lifecycle.moveTo(LifecycleState.DESTROYED)
        assertTrue(scopeJob.isCancelled)

        val destroyed = Lifecycle(LifecycleState.DESTROYED)
        // For an already destroyed lifecycle, nothing is registered and the launched job ends
        // cancelled.
        val job = start(UriLoaderTask(LifecycleCoroutineScope(destroyed, Job()), null, 2))
        job.join()
        assertTrue(job.isCancelled)
        assertTrue(destroyed.observers.isEmpty())
    }

    @Test
    fun suspendContinuationResumesItsOwnersProcess() = runBlocking {
        val owner = SuspendOwner()
        val pending = CompletableDeferred<Any?>()
        // The raw continuation goes straight to FlowUtils.process, which must resume it once the
        // pending task completes.
        val run = async { suspendCoroutineUninterceptedOrReturn<Any?> { FlowUtils.process(owner, PendingTask(pending), true, it) } }
        delay(20)
        // Before the deferred completes, the owner has not received a value.
        assertNull(owner.value)
        pending.complete("ready")
        withTimeout(5000) { run.await() }
        assertEquals(listOf<Any?>("ready", true), listOf(owner.value, owner.last))
    }

    @Test
    fun stateAndFlowForwardingModesDeliverTheirValues() = runBlocking {
        assertEquals(listOf<Any?>(1, 2), ChannelBackedFlow { send(1); send(2) }.toList())
        val owner = FlowOwner(flowOf("x", "y"))
        // Mode 0 forwards every flow value in order.
        start(SuspendLambda2(owner, lambdaTemplate, 0)).join()
        assertEquals(listOf<Any?>("x", "y"), owner.received)
        val source = InteractionOwner(flowOf("press", "release"))
        // Mode 12 keeps only the latest interaction.
        start(SuspendLambda2(source, lambdaTemplate, 12)).join()
        assertEquals("release", source.latest.value)
        val favourites = mutableStateOf<Any?>(null)
        // The loader suspends for 5 ms and then returns the set.
        val loader = SetLoader { suspend { delay(5); setOf("a", "b") }.startCoroutineUninterceptedOrReturn(it) }
        launchLambda(MultiSuspendLambda(loader, favourites, null, 21)).join()
        assertEquals(setOf("a", "b"), favourites.value)

        val state = mutableStateOf<Any?>(1)
        val target = mutableStateOf<Any?>(null)
        val heard = ArrayList<Any?>()
        val hot = MutableSharedFlow<Any?>()
        val got = ArrayList<Any?>()
        // These three forwarders run until cancelled: a state copied into a target, a state
        // reported to a listener, and a hot flow passed to a collector.
        val jobs = listOf(
            launchLambda(MultiSuspendLambda(ObservedSource(state), target, null, 5)),
            launchLambda(MultiSuspendLambda(state, ValueListener { heard += it }, null, 20)),
            launchLambda(MultiSuspendLambda(HotFlow(hot), FlowCollector<Any?> { got += it }, null, 17)),
        )
        // A MutableSharedFlow without replay drops emissions made while nobody is subscribed, so
        // the test waits for the subscriber before emitting.
        waitUntil { heard.size == 1 && target.value == 1 && hot.subscriptionCount.value == 1 }
        state.value = 2
        // Publishes the write so the state observers see 2.
        Snapshot.sendApplyNotifications()
        hot.emit("h")
        waitUntil { heard.size == 2 && target.value == 2 && got.size == 1 }
        assertEquals(listOf(listOf(1, 2), listOf("h")), listOf(heard, got))
        jobs.forEach { it.cancelAndJoin() }
    }
}
