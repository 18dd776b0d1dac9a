// Stands in for Compose animation-core (springs, Animatable, AnimationState, SeekableTransitionState, Transition) over Compose runtime state.
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/** A spring: damping ratio, stiffness and the distance under which it counts as at rest (animateSpring runs it). */
class cr1(val dampingRatio: Float, val stiffness: Float, val visibilityThreshold: Float?)

/** The per-frame block of an animation: counts the frames it saw. */
class ai1(private val tag: Byte) : (Any?) -> Unit {
    var frames = 0

    override fun invoke(scope: Any?) {
        frames++
    }
}

/** AnimationState<Float>. */
class ec(initial: Float) {
    var value by mutableFloatStateOf(initial)
    var velocity = 0f
    var isRunning = false

    fun animateTo(target: Float, spec: cr1, block: ai1, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        isRunning = true
        try {
            animateSpring(value, target, velocity, spec) { x, v -> value = x; velocity = v; block(this) }
        } finally {
            isRunning = false
        }
    }
}

/** Owners of an AnimationState (h) and of an Animatable (e). */
class of0(@JvmField val h: ec)

class ss0(@JvmField val e: ab)

/** Animatable<Float>; a is animateTo in its defaults form (mask 14: spec, velocity and block left out). */
class ab(initial: Float) {
    var value by mutableFloatStateOf(initial)
    var velocity = 0f

    suspend fun animateTo(target: Float, spec: cr1 = cr1(1f, 1500f, null)) =
        animateSpring(value, target, velocity, spec) { x, v -> value = x; velocity = v }

    companion object {
        @JvmStatic
        fun a(animatable: ab, target: Float, spec: Any?, cont: Continuation<Any?>, mask: Int): Any? =
            callSuspending(cont) { if (spec is cr1) animatable.animateTo(target, spec) else animatable.animateTo(target) }
    }
}

/** A frame callback that gives back the frame time. */
class nd0(private val tag: Byte) : (Long) -> Any? {
    override fun invoke(frameTimeNanos: Long): Any? = frameTimeNanos
}

/** TransitionState. */
open class TransitionHandle

/**
 * SeekableTransitionState: c current, b target, currentValue the target composition has seen, l the last
 * frame time, fraction the seek position; a snap or animation to a new target waits for composition,
 * which resumes pendingWaiter under the mutex (MultiSuspendLambda 22).
 */
class hk1(initial: Any?) : TransitionHandle() {
    @JvmField val c: MutableState<Any?> = mutableStateOf(initial)
    @JvmField val b: MutableState<Any?> = mutableStateOf(initial)
    @JvmField var l: Long = Long.MIN_VALUE
    var fraction by mutableFloatStateOf(0f)
    var currentValue: Any? = initial
    var transition: w02? = null
    var pendingWaiter: Waiter? = null
    val mutex = SuspendMutex()
    var observedTarget: Any? = null
    val block: () -> Unit = { observedTarget = b.value }
    val target: MutableState<Any?> get() = b

    class Waiter(private val cont: CancellableContinuation<Any?>) {
        fun resume(value: Any?) = cont.resume(value)
    }

    /** Ends running animations: the seek fraction stops where it is. */
    fun j() {
        transition?.running = false
    }

    fun p(value: Float) {
        fraction = value
    }

    fun f(value: Any?) {
        c.value = value
    }

    /** Waits until composition has seen the target. */
    fun r(cont: Continuation<Any?>): Any? = callSuspending(cont) { awaitComposition() }

    /** Animates to the current target (ValueUpdateCoroutine mode 0). */
    fun m(cont: Continuation<Any?>): Any? = ValueUpdateCoroutine(transition!!, this, b.value, null).g(cont)

    /** seekTo(fraction, target). */
    fun animateTo(fraction: Float, target: Any?, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        if (target != b.value) {
            b.value = target
            transition?.p(target)
        }
        p(fraction)
    }

    suspend fun awaitComposition() {
        val expected = b.value
        mutex.lock()
        if (expected == currentValue) {
            mutex.unlock()
            return
        }
        val state = suspendCancellableCoroutine<Any?> {
            pendingWaiter = Waiter(it)
            mutex.unlock()
        }
        if (state != expected) {
            l = Long.MIN_VALUE
            throw CancellationException("snapTo() was canceled because state was changed to $state instead of $expected")
        }
    }
}

typealias TransitionState = hk1

/** Transition: its target, play time, reset fraction and whether it runs. */
class w02(state: hk1? = null) {
    var target: Any? = null
    var playTimeNanos = 0L
    var resetFraction = 0f
    var running = false

    init {
        state?.transition = this
    }

    /** onTransitionEnd. */
    fun i() {
        running = false
    }

    /** updateTarget. */
    fun p(value: Any?) {
        target = value
        running = true
    }

    fun n(nanos: Long) {
        playTimeNanos = nanos
    }

    fun j(value: Float) {
        resetFraction = value
    }
}

/** animateTo's body: a new target is set and composed, then the seek runs to its end and current becomes the target. */
class jd1(private val state: hk1, private val value: Any?, private val transition: w02, completion: Continuation<Any?>?) : ha0 {
    @Suppress("UNCHECKED_CAST")
    override fun f(first: Any?, second: Any?): Any? = callSuspending(second as Continuation<Any?>) {
        if (value != state.b.value) {
            state.b.value = value
            transition.p(value)
            state.p(0f)
            state.awaitComposition()
        }
        state.p(1f)
        state.f(value)
        transition.n(0L)
    }
}

/** A back stack entry. */
data class NavEntry(val route: String)

typealias ReadObserver = SnapshotStateObserver

/** The seekable states' read observer and its change action. */
object ObserverRegistry {
    @JvmField
    val observer: Lazy<SnapshotStateObserver> = lazy { SnapshotStateObserver { it() }.apply { start() } }

    @JvmField
    val onChange: (hk1) -> Unit = { it.block() }
}
