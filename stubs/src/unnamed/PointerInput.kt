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
enum class i91 { Initial, Main, Final }

/** PointerInputChange: pointer id [a], packed position [c], pressed now [d] and before. */
class PointerInputChange(
    @JvmField val a: Long,
    @JvmField val c: Long,
    @JvmField val d: Boolean,
    @JvmField val previousPressed: Boolean = !d,
) {
    @JvmField var isConsumed = false

    /** Consumes the change. */
    fun a() {
        isConsumed = true
    }
}

/** PointerEvent: the changes of one event. */
class h91(@JvmField val a: List<PointerInputChange>)

/** Offset boxed (a packed position). */
data class Millis(@JvmField val packed: Long)

/** The press callback `(Offset) -> Any?`. */
fun interface MutationBody {
    fun invoke(position: Millis): Any?
}

/** AwaitPointerEventScope. */
interface SyncScope {
    suspend fun awaitEvent(pass: i91): h91
}

/** PointerEventTimeoutCancellationException. */
class j91(time: Long) : CancellationException("Timed out waiting for $time ms")

/** The handler coroutine's event scope: [h] is the waiter that [dispatch] resumes in the pass it waits for. */
open class yt1 : SyncScope {
    @JvmField var h: CancellableContinuation<h91>? = null
    private var pass = i91.Main

    /** The last event delivered. */
    @JvmField var last: h91? = null

    override suspend fun awaitEvent(pass: i91): h91 = suspendCancellableCoroutine {
        this.pass = pass
        h = it
    }

    fun a(pass: i91, cont: Continuation<Any?>): Any? = callSuspending(cont) { awaitEvent(pass) }

    fun dispatch(event: h91) {
        last = event
        for (p in i91.entries) {
            val waiter = h
            if (waiter != null && p == pass) {
                h = null
                waiter.resume(event)
            }
        }
    }

    /** Runs [block]; a wait still pending after [timeMillis] fails with j91. */
    suspend fun <T> withTimeout(timeMillis: Long, block: suspend () -> T): T = coroutineScope {
        val timer = launch { DelayedCancelTask(timeMillis, this@yt1).run() }
        try {
            block()
        } finally {
            timer.cancel()
        }
    }
}

/** awaitFirstDown(requireUnconsumed = false). */
suspend fun b(scope: SyncScope): PointerInputChange = awaitDown(scope, false)

/** awaitFirstDown(). */
suspend fun h(scope: SyncScope): PointerInputChange = awaitDown(scope, true)

private suspend fun awaitDown(scope: SyncScope, requireUnconsumed: Boolean): PointerInputChange {
    while (true) {
        val event = scope.awaitEvent(i91.Main)
        if (event.a.all { it.d && !it.previousPressed && !(requireUnconsumed && it.isConsumed) }) return event.a[0]
    }
}

/** waitForUpOrCancellation(pass): the up change, or null once a change is consumed. */
suspend fun h(scope: SyncScope, pass: i91): PointerInputChange? {
    while (true) {
        val event = scope.awaitEvent(pass)
        if (event.a.all { !it.d && it.previousPressed }) return event.a[0]
        if (event.a.any { it.isConsumed }) return null
    }
}

/** waitForUpOrCancellation with an explicit continuation. */
object uu1 {
    @JvmStatic
    fun h(scope: yt1?, pass: i91?, cont: Continuation<Any?>): Any? = callSuspending(cont) { unnamed.h(scope!!, pass!!) }
}

/** Whether no pointer of the event is pressed. */
object om1 {
    @JvmStatic
    fun C(event: h91): Boolean = event.a.none { it.d }
}

/** SuspendingPointerInputModifierNode: runs [handler] over the events it is given, again for each new gesture. */
class TopKFenwickIntTree(key1: Any?, key2: Any?, private val handler: suspend (SyncScope) -> Unit) {
    private var events: yt1? = null

    fun onPointerEvent(scope: CoroutineScope, event: h91) {
        val current = events ?: yt1().also {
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
class s91(@JvmField val events: yt1 = yt1())

/** awaitEachGesture: [block] per gesture, waiting until all pointers are up between gestures. */
object ds {
    @JvmStatic
    fun o(scope: s91?, block: ru1, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        val events = scope!!.events
        while (currentCoroutineContext().isActive) {
            try {
                block.run(events)
                while (events.last?.a?.any { it.d } == true) events.awaitEvent(i91.Final)
            } catch (e: CancellationException) {
                if (!currentCoroutineContext().isActive) throw e
            }
        }
    }
}

/** PressGestureScopeImpl: release and cancel end a press that [e] waits for. */
class qa1(scope: s91?) {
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
    suspend fun e(): Boolean {
        if (!released && !canceled) {
            mutex.lock()
            mutex.unlock()
        }
        return released
    }
}

typealias ConfirmTarget = qa1

/** The per-gesture block of detectTapGestures: onPress, then long press, tap or double tap. */
class ru1(
    private val scope: CoroutineScope?,
    private val onPress: ia0?,
    private val onDoubleTap: da0?,
    private val onLongPress: da0?,
    private val onTap: da0?,
    private val pressScope: qa1,
    cont: Continuation<Any?>?,
) {
    private fun press(at: PointerInputChange) {
        at.a()
        scope!!.launch(start = CoroutineStart.UNDISPATCHED) { pressScope.reset() }
        if (onPress != null) scope.launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCoroutineUninterceptedOrReturn<Any?> { onPress.invoke(pressScope, Millis(at.c), it) }
        }
    }

    suspend fun run(events: yt1) {
        val down = h(events)
        press(down)
        val up = try {
            if (onLongPress == null) h(events, i91.Main) else events.withTimeout(LONG_PRESS_MILLIS) { h(events, i91.Main) }
        } catch (timeout: j91) {
            onLongPress!!.g(Millis(down.c))
            while (events.awaitEvent(i91.Main).a.any { it.d }) continue
            pressScope.release()
            return
        }
        if (up == null) return pressScope.cancel()
        up.a()
        pressScope.release()
        val second = if (onDoubleTap == null) null else try {
            events.withTimeout(DOUBLE_TAP_MILLIS) { h(events) }
        } catch (timeout: j91) {
            null
        }
        if (second == null) {
            onTap?.g(Millis(up.c))
            return
        }
        press(second)
        val secondUp = h(events, i91.Main)
        if (secondUp == null) return pressScope.cancel()
        secondUp.a()
        pressScope.release()
        onDoubleTap!!.g(Millis(secondUp.c))
    }

    companion object {
        const val LONG_PRESS_MILLIS = 400L
        const val DOUBLE_TAP_MILLIS = 300L
    }
}

/** MutableInteractionSource: interactions go out on a real SharedFlow that replays the last 16. */
class InteractionEmitter {
    @JvmField val interactions = MutableSharedFlow<Any>(replay = 16)

    fun emit(interaction: Any, cont: Continuation<Any?>): Any? = callSuspending(cont) { interactions.emit(interaction) }
}

typealias xu0 = InteractionEmitter

/** An interaction that starts something (a press at [position]). */
open class InteractionRecord(@JvmField val position: Long = 0L)

/** The interaction that ends [start]: a release when [released], else a cancel. */
class InteractionEntry(@JvmField val start: InteractionRecord, @JvmField val released: Boolean)

/** The handle run after an emit (DisposableHandle). */
fun interface CompletionCallback {
    fun run()
}

/** Press start: emits the press and keeps it in [state]. */
class f(private val state: MutableState<Any?>, private val position: Long, private val source: xu0, cont: Continuation<Any?>?, tag: Int) : ha0 {
    override fun f(p1: Any?, p2: Any?): Any? = callSuspending(p2 as Continuation<Any?>) {
        val press = InteractionRecord(position)
        source.interactions.emit(press)
        state.value = press
    }
}

/** Press end: emits the release or cancel of the held press and clears [state]. */
class bp1(private val state: MutableState<Any?>, private val released: Boolean, private val source: xu0, cont: Continuation<Any?>?) : ha0 {
    override fun f(p1: Any?, p2: Any?): Any? = callSuspending(p2 as Continuation<Any?>) {
        val press = state.value as InteractionRecord?
        if (press != null) source.interactions.emit(InteractionEntry(press, released))
        state.value = null
    }
}

/** The clickable's pointer-input node: enabled, its interaction source and the held press. */
class TargetHost(@JvmField var enabled: Boolean, @JvmField var target: xu0?) {
    @JvmField val pressed: MutableState<Any?> = androidx.compose.runtime.mutableStateOf<Any?>(null)
}

/** The coroutineScope block of a clickable's press: emits press, then release or cancel. */
class CollectJob(
    private val pressScope: ConfirmTarget,
    private val position: Millis,
    private val target: xu0,
    private val host: TargetHost,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        ObserveAndNotifyCoroutine(scope, host.pressed, target).observe(pressScope, position.packed)
}
