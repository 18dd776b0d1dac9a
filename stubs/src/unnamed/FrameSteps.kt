// Stands in for the compose-foundation pieces MultiStepCoroutine's steps drive (frame clock lookup, observed state, pointer-event pump), over the Compose runtime.
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The owner whose current state runThemeSteps observes (null: nothing to observe). */
class ThemeSource(@JvmField var state: ObservableState?) {
    fun currentState(): Any? = state
}

/** Where the observed values go. */
class StateTarget {
    @Volatile var value: Any? = null
}

object ContextLookups {
    fun frameClock(context: CoroutineContext) = Clock(FrameClockRef.of(context).clock)

    class Clock(private val clock: MonotonicFrameClock) {
        suspend fun nextFrame(callback: (Long) -> Any?) = clock.withFrameNanos(callback)
    }
}

/** The frame callback and its action, which keeps the frame time. */
class FrameCallback(private val action: FrameAction, private val tag: Int) : (Long) -> Any? {
    override fun invoke(frameTimeNanos: Long): Any? = action(frameTimeNanos)
}

class FrameAction(private val tag: Int) : (Long) -> Unit {
    var frameTimeNanos = -1L

    override fun invoke(frameTimeNanos: Long) {
        this.frameTimeNanos = frameTimeNanos
    }
}

/** A snapshot state whose values collectInto sends to a collector, through snapshotFlow. */
class ObservableState(private val state: State<Any?>) {
    companion object {
        suspend fun collectInto(source: ObservableState, collector: FlowCollector<Any?>) =
            snapshotFlow { source.state.value }.collect(collector)
    }
}

class StateCollector(private val target: StateTarget, private val tag: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.value = value
    }
}

/** A pointer event, the density that turns dp into pixels, and the mutex events are handled under. */
data class InputEvent(val x: Float, val y: Float)

class DensityScale(private val density: Float) {
    fun toPixels(dp: Float): Float = dp * density
}

class PriorityMutex(@JvmField val mutex: Mutex = Mutex())

/** The event pump's owner: runProgress feeds it events; runner is the job running the pump. */
class ProgressTarget(@JvmField val events: EventChannel, @JvmField val density: DensityScale, @JvmField val mutex: PriorityMutex) {
    @JvmField var runner: Job? = null
    val handled = ArrayList<Triple<InputEvent, Float, Float>>()

    suspend fun processEvent(lock: PriorityMutex, event: InputEvent, large: Float, small: Float) =
        lock.mutex.withLock { handled += Triple(event, large, small) }
}

fun interface FollowUpAction {
    fun run()
}
