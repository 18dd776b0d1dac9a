// Stands in for Compose ui/foundation pointer input: events and passes, the handler coroutine, down/up waits, tap and press detection, interactions.
package unnamed

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

/** PointerEventPass: each event goes through the three passes in this order. */
enum class PointerEventPass { Initial, Main, Final }

/** PointerInputChange: pointer id, packed position, pressed now and before. */
class PointerInputChange(
    @JvmField val id: Long,
    @JvmField val position: Long,
    @JvmField val pressed: Boolean,
    @JvmField val previousPressed: Boolean = !pressed,
) {
    @JvmField var isConsumed = false

    /** Consumes the change. */
    fun consume() {
        isConsumed = true
    }
}

/** PointerEvent: the changes of one event. */
class PointerEvent(@JvmField val changes: List<PointerInputChange>)

/** Offset boxed (a packed position). */
data class Millis(@JvmField val packed: Long)

/** The press callback `(Offset) -> Any?`. */
fun interface MutationBody {
    fun invoke(position: Millis): Any?
}

/** AwaitPointerEventScope. */
interface SyncScope {
    suspend fun awaitEvent(pass: PointerEventPass): PointerEvent
}

/** PointerEventTimeoutCancellationException. */
class PointerEventTimeoutCancellationException(time: Long) : CancellationException("Timed out waiting for $time ms")

/** The handler coroutine's event scope: [pointerAwaiter] is the waiter that [dispatch] resumes in the pass it waits for. */
open class PointerEventHandlerCoroutine : SyncScope {
    @JvmField var pointerAwaiter: CancellableContinuation<PointerEvent>? = null
    private var pass = PointerEventPass.Main

    /** The last event delivered. */
    @JvmField var last: PointerEvent? = null

    override suspend fun awaitEvent(pass: PointerEventPass): PointerEvent = suspendCancellableCoroutine {
        this.pass = pass
        pointerAwaiter = it
    }

    fun awaitPointerEvent(pass: PointerEventPass, cont: Continuation<Any?>): Any? = callSuspending(cont) { awaitEvent(pass) }

    fun dispatch(event: PointerEvent) {
        last = event
        for (p in PointerEventPass.entries) {
            val waiter = pointerAwaiter
            if (waiter != null && p == pass) {
                pointerAwaiter = null
                waiter.resume(event)
            }
        }
    }

    /** Runs [block]; a wait still pending after [timeMillis] fails with PointerEventTimeoutCancellationException. */
    suspend fun <T> withTimeout(timeMillis: Long, block: suspend () -> T): T = coroutineScope {
        val timer = launch { DelayedCancelTask(timeMillis, this@PointerEventHandlerCoroutine).run() }
        try {
            block()
        } finally {
            timer.cancel()
        }
    }
}

/** awaitFirstDown(requireUnconsumed = false). */
suspend fun awaitFirstDownIgnoringConsumed(scope: SyncScope): PointerInputChange = awaitDown(scope, false)

/** awaitFirstDown(). */
suspend fun awaitFirstDown(scope: SyncScope): PointerInputChange = awaitDown(scope, true)

private suspend fun awaitDown(scope: SyncScope, requireUnconsumed: Boolean): PointerInputChange {
    while (true) {
        val event = scope.awaitEvent(PointerEventPass.Main)
        if (event.changes.all { it.pressed && !it.previousPressed && !(requireUnconsumed && it.isConsumed) }) return event.changes[0]
    }
}

/** waitForUpOrCancellation(pass): the up change, or null once a change is consumed. */
suspend fun waitForUpOrCancellation(scope: SyncScope, pass: PointerEventPass): PointerInputChange? {
    while (true) {
        val event = scope.awaitEvent(pass)
        if (event.changes.all { !it.pressed && it.previousPressed }) return event.changes[0]
        // Compose also returns null when a change has left the bounds, and it checks for
        // consumption once more in the Final pass before the next wait. This stub does neither.
        if (event.changes.any { it.isConsumed }) return null
    }
}

/** waitForUpOrCancellation with an explicit continuation. */
object TapGestureDetector {
    @JvmStatic
    fun waitForUpOrCancellation(scope: PointerEventHandlerCoroutine?, pass: PointerEventPass?, cont: Continuation<Any?>): Any? = callSuspending(cont) { unnamed.waitForUpOrCancellation(scope!!, pass!!) }
}

/** Whether no pointer of the event is pressed. */
object PointerEventChecks {
    @JvmStatic
    fun allPointersUp(event: PointerEvent): Boolean = event.changes.none { it.pressed }
}

/** SuspendingPointerInputModifierNode: runs [handler] over the events it is given, again for each new gesture. */
class TopKFenwickIntTree(key1: Any?, key2: Any?, private val handler: suspend (SyncScope) -> Unit) {
    /**
     * key1 and key2 are ignored here. In Compose, a change of either key cancels the handler and
     * starts it again.
     */
    private var events: PointerEventHandlerCoroutine? = null

    fun onPointerEvent(scope: CoroutineScope, event: PointerEvent) {
        val current = events ?: PointerEventHandlerCoroutine().also {
            events = it
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                try {
                    handler(it)
                } finally {
                    if (events === it) events = null
                }
            }
        }
        current.dispatch(event)
    }
}

/** PointerInputScope: the events of its gestures. */
class PointerInputScope(@JvmField val events: PointerEventHandlerCoroutine = PointerEventHandlerCoroutine())

/** awaitEachGesture: [block] per gesture, waiting until all pointers are up between gestures. */
object ForEachGesture {
    @JvmStatic
    fun awaitEachGesture(scope: PointerInputScope?, block: TapGestureBlock, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        val events = scope!!.events
        while (currentCoroutineContext().isActive) {
            try {
                block.run(events)
                while (events.last?.changes?.any { it.pressed } == true) events.awaitEvent(PointerEventPass.Final)
            } catch (e: CancellationException) {
                // When the loop goes on after a cancellation, Compose first waits for all pointers
                // to be up. Here the next gesture starts at once.
                if (!currentCoroutineContext().isActive) throw e
            }
        }
    }
}

/** PressGestureScopeImpl: release and cancel end a press that [tryAwaitRelease] waits for. */
class PressGestureScopeImpl(scope: PointerInputScope?) {
    private val mutex = Mutex()
    private var released = false
    private var canceled = false

    suspend fun reset() {
        mutex.lock()
        released = false
        canceled = false
    }

    fun release() {
        released = true
        if (mutex.isLocked) mutex.unlock()
    }

    fun cancel() {
        canceled = true
        if (mutex.isLocked) mutex.unlock()
    }

    /** tryAwaitRelease: true once released, false once cancelled. */
    suspend fun tryAwaitRelease(): Boolean {
        if (!released && !canceled) {
            mutex.lock()
            mutex.unlock()
        }
        return released
    }
}

/** The per-gesture block of detectTapGestures: onPress, then long press, tap or double tap. */
class TapGestureBlock(
    private val scope: CoroutineScope?,
    private val onPress: Function3<Any?, Any?, Any?, Any?>?,
    private val onDoubleTap: Function1<Any?, Any?>?,
    private val onLongPress: Function1<Any?, Any?>?,
    private val onTap: Function1<Any?, Any?>?,
    private val pressScope: PressGestureScopeImpl,
    cont: Continuation<Any?>?,
) {
    private fun press(at: PointerInputChange) {
        at.consume()
        scope!!.launch(start = CoroutineStart.UNDISPATCHED) { pressScope.reset() }
        if (onPress != null) scope.launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCoroutineUninterceptedOrReturn<Any?> { onPress.invoke(pressScope, Millis(at.position), it) }
        }
    }

    suspend fun run(events: PointerEventHandlerCoroutine) {
        val down = awaitFirstDown(events)
        press(down)
        val up = try {
            if (onLongPress == null) waitForUpOrCancellation(events, PointerEventPass.Main) else events.withTimeout(LONG_PRESS_MILLIS) { waitForUpOrCancellation(events, PointerEventPass.Main) }
        } catch (timeout: PointerEventTimeoutCancellationException) {
            onLongPress!!.invoke(Millis(down.position))
            // Compose consumes each change while it waits for the lift after a long press; this
            // loop consumes none.
            while (events.awaitEvent(PointerEventPass.Main).changes.any { it.pressed }) continue
            pressScope.release()
            return
        }
        if (up == null) return pressScope.cancel()
        up.consume()
        pressScope.release()
        val second = if (onDoubleTap == null) null else try {
            events.withTimeout(DOUBLE_TAP_MILLIS) { awaitFirstDown(events) }
        } catch (timeout: PointerEventTimeoutCancellationException) {
            null
        }
        if (second == null) {
            onTap?.invoke(Millis(up.position))
            return
        }
        press(second)
        // Unlike Compose, the second press has no long-press timeout, so onLongPress never runs
        // for it.
        val secondUp = waitForUpOrCancellation(events, PointerEventPass.Main)
        if (secondUp == null) return pressScope.cancel()
        secondUp.consume()
        pressScope.release()
        onDoubleTap!!.invoke(Millis(secondUp.position))
    }

    companion object {
        /**
         * Both timeouts are fixed here; Compose reads them from the ViewConfiguration.
         */
        const val LONG_PRESS_MILLIS = 400L
        const val DOUBLE_TAP_MILLIS = 300L
    }
}

/** MutableInteractionSource: interactions go out on a real SharedFlow that replays the last 16. */
class InteractionEmitter {
    /**
     * Compose's MutableInteractionSource uses extraBufferCapacity 16 with drop-oldest and no
     * replay, so a new collector there sees no past interactions. This flow replays the last 16 to
     * each new collector.
     */
    @JvmField val interactions = MutableSharedFlow<Any>(replay = 16)

    fun emit(interaction: Any, cont: Continuation<Any?>): Any? = callSuspending(cont) { interactions.emit(interaction) }
}

/** An interaction that starts something (a press at [position]). */
open class InteractionRecord(@JvmField val position: Long = 0L)

/** The interaction that ends [start]: a release when [released], else a cancel. */
class InteractionEntry(@JvmField val start: InteractionRecord, @JvmField val released: Boolean)

/** The handle run after an emit (DisposableHandle). */
fun interface CompletionCallback {
    fun run()
}

/** Press start: emits the press and keeps it in [state]. */
class PressStartEmitter(private val state: MutableState<Any?>, private val position: Long, private val source: InteractionEmitter, cont: Continuation<Any?>?, tag: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = callSuspending(p2 as Continuation<Any?>) {
        val press = InteractionRecord(position)
        source.interactions.emit(press)
        state.value = press
    }
}

/** Press end: emits the release or cancel of the held press and clears [state]. */
class PressEndEmitter(private val state: MutableState<Any?>, private val released: Boolean, private val source: InteractionEmitter, cont: Continuation<Any?>?) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = callSuspending(p2 as Continuation<Any?>) {
        val press = state.value as InteractionRecord?
        if (press != null) source.interactions.emit(InteractionEntry(press, released))
        state.value = null
    }
}

/** The clickable's pointer-input node: enabled, its interaction source and the held press. */
class TargetHost(@JvmField var enabled: Boolean, @JvmField var target: InteractionEmitter?) {
    @JvmField val pressed: MutableState<Any?> = androidx.compose.runtime.mutableStateOf<Any?>(null)
}

/** The coroutineScope block of a clickable's press: emits press, then release or cancel. */
class CollectJob(
    private val pressScope: PressGestureScopeImpl,
    private val position: Millis,
    private val target: InteractionEmitter,
    private val host: TargetHost,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        ObserveAndNotifyCoroutine(scope, host.pressed, target).observe(pressScope, position.packed)
}
