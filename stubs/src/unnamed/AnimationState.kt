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
class SpringSpec(val dampingRatio: Float, val stiffness: Float, val visibilityThreshold: Float?)

/** The per-frame block of an animation: counts the frames it saw. */
class FrameCounter(private val tag: Byte) : (Any?) -> Unit {
    var frames = 0

    override fun invoke(scope: Any?) {
        frames++
    }
}

/** AnimationState<Float>. */
class AnimationState(initial: Float) {
    var value by mutableFloatStateOf(initial)
    var velocity = 0f
    var isRunning = false

    fun animateTo(target: Float, spec: SpringSpec, block: FrameCounter, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        isRunning = true
        try {
            animateSpring(value, target, velocity, spec) { x, v -> value = x; velocity = v; block(this) }
        } finally {
            isRunning = false
        }
    }
}

/** Owners of an AnimationState and of an Animatable. */
class AnimationStateOwner(@JvmField val animationState: AnimationState)

class AnimatableOwner(@JvmField val animatable: Animatable)

/** Animatable<Float>; animateToWithDefaults is animateTo in its defaults form (mask 14: spec, velocity and block left out). */
class Animatable(initial: Float) {
    var value by mutableFloatStateOf(initial)
    var velocity = 0f

    /**
     * There is no mutex here, so a second animateTo runs beside the first, whereas Compose's
     * Animatable cancels the running animation; the default spring here also has no visibility
     * threshold, unlike Compose's default for a Float Animatable.
     */
    suspend fun animateTo(target: Float, spec: SpringSpec = SpringSpec(1f, 1500f, null)) =
        animateSpring(value, target, velocity, spec) { x, v -> value = x; velocity = v }

    companion object {
        @JvmStatic
        fun animateToWithDefaults(animatable: Animatable, target: Float, spec: Any?, cont: Continuation<Any?>, mask: Int): Any? =
            callSuspending(cont) { if (spec is SpringSpec) animatable.animateTo(target, spec) else animatable.animateTo(target) }
    }
}

/** A frame callback that gives back the frame time. */
class FrameTimeCallback(private val tag: Byte) : (Long) -> Any? {
    override fun invoke(frameTimeNanos: Long): Any? = frameTimeNanos
}

/** TransitionState. */
open class TransitionHandle

/**
 * SeekableTransitionState: currentState, targetState, currentValue the target composition has seen, lastFrameTimeNanos,
 * fraction the seek position; a snap or animation to a new target waits for composition,
 * which resumes pendingWaiter under the mutex (MultiSuspendLambda 22).
 */
class SeekableTransitionState(initial: Any?) : TransitionHandle() {
    @JvmField val currentState: MutableState<Any?> = mutableStateOf(initial)
    @JvmField val targetState: MutableState<Any?> = mutableStateOf(initial)
    @JvmField var lastFrameTimeNanos: Long = Long.MIN_VALUE
    var fraction by mutableFloatStateOf(0f)
    var currentValue: Any? = initial
    var transition: Transition? = null
    var pendingWaiter: Waiter? = null
    val mutex = SuspendMutex()
    var observedTarget: Any? = null
    val block: () -> Unit = { observedTarget = targetState.value }
    val target: MutableState<Any?> get() = targetState

    class Waiter(private val cont: CancellableContinuation<Any?>) {
        fun resume(value: Any?) = cont.resume(value)
    }

    /** Ends running animations: the seek fraction stops where it is. */
    fun endAllAnimations() {
        transition?.running = false
    }

    fun updateFraction(value: Float) {
        fraction = value
    }

    fun updateCurrentState(value: Any?) {
        currentState.value = value
    }

    /** Waits until composition has seen the target. */
    fun waitForComposition(cont: Continuation<Any?>): Any? = callSuspending(cont) { awaitComposition() }

    /** Animates to the current target (ValueUpdateCoroutine mode 0). */
    fun animateToTarget(cont: Continuation<Any?>): Any? = ValueUpdateCoroutine(transition!!, this, targetState.value, null).invoke(cont)

    /** seekTo(fraction, target). */
    fun animateTo(fraction: Float, target: Any?, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        if (target != targetState.value) {
            targetState.value = target
            transition?.updateTarget(target)
        }
        updateFraction(fraction)
    }

    suspend fun awaitComposition() {
        val expected = targetState.value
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
            lastFrameTimeNanos = Long.MIN_VALUE
            throw CancellationException("snapTo() was canceled because state was changed to $state instead of $expected")
        }
    }
}

/** Transition: its target, play time, reset fraction and whether it runs. */
class Transition(state: SeekableTransitionState? = null) {
    var target: Any? = null
    var playTimeNanos = 0L
    var resetFraction = 0f
    var running = false

    init {
        state?.transition = this
    }

    fun onTransitionEnd() {
        running = false
    }

    fun updateTarget(value: Any?) {
        target = value
        running = true
    }

    fun updatePlayTimeNanos(nanos: Long) {
        playTimeNanos = nanos
    }

    fun resetAnimationFraction(value: Float) {
        resetFraction = value
    }
}

/** animateTo's body: a new target is set and composed, then the seek runs to its end and current becomes the target. */
class AnimateToLambda(private val state: SeekableTransitionState, private val value: Any?, private val transition: Transition, completion: Continuation<Any?>?) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? = callSuspending(second as Continuation<Any?>) {
        if (value != state.targetState.value) {
            state.targetState.value = value
            transition.updateTarget(value)
            state.updateFraction(0f)
            state.awaitComposition()
        }
        state.updateFraction(1f)
        state.updateCurrentState(value)
        transition.updatePlayTimeNanos(0L)
    }
}

/** A back stack entry. */
data class NavEntry(val route: String)

/** The seekable states' read observer and its change action. */
object ObserverRegistry {
    @JvmField
    val observer: Lazy<SnapshotStateObserver> = lazy { SnapshotStateObserver { it() }.apply { start() } }

    @JvmField
    val onChange: (SeekableTransitionState) -> Unit = { it.block() }
}
