// Stands in for Compose foundation scrolling and dragging: scroll state and mutex, scrolling logic with nested fling, drag deltas, bring-into-view, spring animation, sheet state.
package unnamed

import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/** MutatePriority, lowest first. */
enum class MutationPriority { Default, UserInput, PreventUserInput }

/** A foundation default read by the drag-stop step (the velocity's direction factor). */
object GestureDefaults {
    @JvmField val value: Float = 1f
}

/** Runs [lambda] (a two-argument suspend lambda) with [receiver] as a real suspend call. */
internal suspend fun runLambda(lambda: (Any?, Any?) -> Any?, receiver: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { lambda(receiver, it) }

/** ScrollScope: scrollBy(pixels) returns the pixels consumed. */
fun interface ActionScope {
    fun scrollBy(pixels: Float): Float
}

/** NestedScrollScope: scrollBy(packed offset) returns the packed offset consumed. */
fun interface ScrollScope {
    fun scrollBy(offset: Long): Long
}

/** DragScope: dragBy(pixels). */
fun interface MutationScope {
    fun dragBy(pixels: Float)
}

/** MutatorMutex: one mutation at a time; a new one cancels a running one of lower or equal priority, else fails. */
class MutatorMutex {
    @JvmField val mutex = SuspendMutex()
    private val current = AtomicReference<Pair<MutationPriority, Job>?>(null)

    suspend fun <R> mutateWith(receiver: Any?, priority: MutationPriority, block: suspend (Any?) -> R): R = coroutineScope {
        val mine = priority to coroutineContext[Job]!!
        while (true) {
            val old = current.get()
            if (old != null && old.first > priority) throw CancellationException("Current mutation had a higher priority")
            if (current.compareAndSet(old, mine)) {
                old?.second?.cancel(CancellationException("Mutation interrupted"))
                break
            }
        }
        mutex.lock()
        try {
            block(receiver)
        } finally {
            current.compareAndSet(mine, null)
            mutex.unlock()
        }
    }

    /** Runs a job's step under the mutex. */
    suspend fun lock(priority: MutationPriority, step: Step) {
        mutateWith(null, priority) { step.mutation?.invoke() }
    }
}

/** The mutateWith block of a scroll: runs [action] with [receiver] under [lock] at [priority]. */
class LockedMutation(
    private val priority: MutationPriority,
    private val lock: MutatorMutex,
    private val action: (Any?, Any?) -> Any?,
    private val receiver: Any?,
    cont: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = lock.mutateWith(receiver, priority) { runLambda(action, it) }
}

/** DefaultScrollableState: [onDelta] consumes scroll deltas; scrolls run under [lock] with [inProgress] set. */
class ScrollController(private val onDelta: (Float) -> Float) : CoroutineContext.Element {
    @JvmField val inProgress = mutableStateOf(false)
    @JvmField val lock = MutatorMutex()
    @JvmField val receiver = ActionScope { onDelta(it) }

    suspend fun scroll(priority: MutationPriority, block: suspend ActionScope.() -> Unit) {
        suspendCoroutineUninterceptedOrReturn<Any?> {
            MultiSuspendLambda(this, priority, block, null, 10).invoke(CoroutineScope(it.context), it)
        }
    }

    override val key: CoroutineContext.Key<*> get() = Key

    companion object Key : CoroutineContext.Key<ScrollController>
}

/** stopScroll: a no-op scroll at [priority] interrupts a running scroll (of lower or equal priority) of the state in this scope's context. */
suspend fun CoroutineScope.interrupt(priority: MutationPriority) {
    coroutineContext[ScrollController]?.scroll(priority) {}
}

/** Stops whatever scroll the state in this scope's context is running. */
suspend fun CoroutineScope.reset() = interrupt(MutationPriority.PreventUserInput)

/** NestedScrollDispatcher's fling half: what the nested-scroll parent takes before and after a fling. */
class NestedScrollDispatcher(
    private val preFling: suspend (Long) -> Long = { 0L },
    private val postFling: suspend (Long, Long) -> Long = { _, _ -> 0L },
) {
    suspend fun dispatchPreFling(available: Long): PackedVelocity = PackedVelocity(preFling(available))

    suspend fun dispatchPostFling(consumed: Long, available: Long): PackedVelocity = PackedVelocity(postFling(consumed, available))
}

/** ScrollingLogic: scrolls [state] along [orientation] and flings with a friction decay. */
class ScrollingLogic(
    @JvmField val state: ScrollController,
    @JvmField val orientation: Orientation,
    @JvmField val nestedScrollDispatcher: NestedScrollDispatcher = NestedScrollDispatcher(),
) {
    lateinit var actionScope: ActionScope
    val scrollScope = ScrollScope { offset -> toOffset(actionScope.scrollBy(toFloat(offset))) }

    /** The offset's part along the axis. */
    fun toFloat(offset: Long): Float = if (orientation == Orientation.Vertical) secondOf(offset) else firstOf(offset)

    fun toOffset(pixels: Float): Long = if (orientation == Orientation.Vertical) packFloats(0f, pixels) else packFloats(pixels, 0f)

    suspend fun scroll(priority: MutationPriority, block: suspend ScrollScope.() -> Unit) {
        state.scroll(priority) { runLambda(MultiSuspendLambda(this@ScrollingLogic, block, null, 19), this) }
    }

    /** doFlingAnimation: the velocity the fling did not use. */
    suspend fun doFlingAnimation(velocity: Long): PackedVelocity {
        // Compose flings through the scrollable's FlingBehavior, by default a spline-based decay.
        // Here the velocity instead falls by a fixed factor of 0.8 after each 16 ms step; for
        // example, 100 px/s moves 1.6 px, then 1.28 px, and so on.
        var left = toFloat(velocity)
        scroll(MutationPriority.Default) {
            var v = left
            while (abs(v) > 1f) {
                delay(16)
                val delta = v * 0.016f
                if (abs(toFloat(scrollBy(toOffset(delta))) - delta) > 0.5f) break
                v *= 0.8f
            }
            left = if (abs(v) > 1f) v else 0f
        }
        return PackedVelocity(toOffset(left))
    }
}

/** The animate block of a semantics scroll-by: each frame scrolls the step and accumulates what was used. */
class ScrollByAnimationBlock(private val total: Ref.FloatRef, private val logic: ScrollingLogic, private val scope: ScrollScope, tag: Int) : (Float, Float) -> Unit {
    override fun invoke(value: Float, velocity: Float) {
        total.element += logic.toFloat(scope.scrollBy(logic.toOffset(value - total.element)))
    }
}

/** spring(dampingRatio, stiffness, visibilityThreshold) with the defaults of [mask]'s bits 1, 2 and 4. */
fun springSpec(damping: Float, stiffness: Float, threshold: Float?, mask: Int): SpringSpec =
    SpringSpec(if (mask and 1 != 0) 1f else damping, if (mask and 2 != 0) 1500f else stiffness, if (mask and 4 != 0) null else threshold)

/** animate(initial, target, velocity, spec): [block](value, velocity) every 16 ms frame of a real spring, ending at target. */
suspend fun animateSpring(initial: Float, target: Float, velocity: Float, spec: SpringSpec, block: (Float, Float) -> Unit) {
    // Compose's animate follows the spring on the frame clock with a closed-form solution. This
    // stub instead integrates it in 1 ms Euler steps, sixteen after each 16 ms delay, so values
    // differ slightly from Compose's.
    val omega = sqrt(spec.stiffness)
    val threshold = spec.visibilityThreshold ?: 0.01f
    var x = initial
    var v = velocity
    while (abs(x - target) > threshold || abs(v) > threshold * 10f) {
        delay(16)
        repeat(16) {
            v += (-spec.stiffness * (x - target) - 2f * spec.dampingRatio * omega * v) * 0.001f
            x += v * 0.001f
        }
        block(x, v)
    }
    block(target, 0f)
}

/** forEachDelta over a channel of packed drag deltas, until it closes. */
class BlockRunner(private val deltas: ReceiveChannel<Long>) {
    fun runBlock(block: MultiLambda, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        for (delta in deltas) block(delta)
    }
}

/** DraggableNode: its axis and what runs when a drag stops. */
class DragGestureNode(
    @JvmField val orientation: Orientation,
    @JvmField val onDragStopped: (CoroutineScope, Float, Continuation<Any?>) -> Any?,
)

/** DragEvent.DragStopped: packed velocity. */
class DragStoppedEvent(@JvmField val velocity: Long)

/** Merged lambdas: 5 removes a cancelled request, 9 drags by a delta, 26 scrolls by a delta. */
class MultiLambda(private val first: Any?, private val second: Any?, private val tag: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (tag) {
            5 -> (first as ScrollContainerNode.Queue).requests.remove(second)
            9 -> {
                val delta = arg as Long
                (first as MutationScope).dragBy(if ((second as DragGestureNode).orientation == Orientation.Vertical) secondOf(delta) else firstOf(delta))
            }
            else -> (first as ScrollScope).scrollBy((second as ScrollingLogic).let { it.toOffset(it.toFloat(arg as Long)) })
        }
    }
}

/** Rect. */
data class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    fun intersect(other: Bounds) = Bounds(max(left, other.left), max(top, other.top), min(right, other.right), min(bottom, other.bottom))
}

/** LayoutCoordinates of a child: its top in the content. */
class LayoutHandle(@JvmField val top: Float)

/** The bring-into-view rect, local to the child. */
fun interface BoundsProvider {
    fun bounds(): Bounds?
}

/** A child's rect in the container's viewport, as it is now. */
class RectProvider(private val requester: ViewRequestNode, private val layout: LayoutHandle, private val provider: BoundsProvider) {
    fun compute(): Any? = provider.bounds()?.let {
        val shift = layout.top - requester.scroller.offset
        Bounds(it.left, it.top + shift, it.right, it.bottom + shift)
    }
}

/** The bring-into-view responder of a child in [scroller]. */
class ViewRequestNode(@JvmField val scroller: ScrollContainerNode)

/** A queued bring-into-view call. */
class ViewRequest(@JvmField val currentBounds: RectProvider, @JvmField val waiter: CancellableWaiter)

/** ContentInViewNode of a vertical container: scrolls until queued requests are visible, then resumes them. */
class ScrollContainerNode(private val scope: CoroutineScope, @JvmField val viewport: Float) {
    @JvmField var offset = 0f
    @JvmField var isAnimating = false
    @JvmField val requestHolder = Queue()

    class Queue {
        @JvmField val requests = Requests()
    }

    class Requests {
        @JvmField var content = arrayOfNulls<Any?>(16)
        @JvmField var size = 0

        fun add(index: Int, item: Any) {
            if (size == content.size) content = content.copyOf(size * 2)
            System.arraycopy(content, index, content, index + 1, size - index)
            content[index] = item
            size++
        }

        fun remove(item: Any?) {
            val index = content.indexOf(item)
            if (index < 0 || index >= size) return
            System.arraycopy(content, index + 1, content, index, size - index - 1)
            content[--size] = null
        }
    }

    private fun visible(bounds: Bounds) = isVisibleDefault(this, bounds, 0L, 0L, 3)

    private fun resumeVisible() {
        val requests = requestHolder.requests
        for (i in requests.size - 1 downTo 0) {
            val request = requests.content[i] as ViewRequest
            val bounds = request.currentBounds.compute() as Bounds?
            if (bounds == null || visible(bounds)) {
                requests.remove(request)
                request.waiter.resume(Unit)
            }
        }
    }

    fun startScrollAnimation(velocity: Long) {
        isAnimating = true
        scope.launch {
            try {
                while (true) {
                    resumeVisible()
                    val requests = requestHolder.requests
                    if (requests.size == 0) break
                    val bounds = (requests.content[requests.size - 1] as ViewRequest).currentBounds.compute() as Bounds
                    // Compose's default bring-into-view spec leaves a rect that spans the viewport
                    // in place and otherwise picks the smaller of the two edge distances. Here a
                    // rect above the top or taller than the viewport aligns its top, and any other
                    // rect aligns its bottom.
                    val delta = if (bounds.top < 0f || bounds.bottom - bounds.top > viewport) bounds.top else bounds.bottom - viewport
                    val start = offset
                    animateSpring(0f, delta, 0f, springSpec(0f, 0f, null, 7)) { value, _ -> offset = start + value }
                }
            } finally {
                isAnimating = false
            }
        }
    }

    companion object {
        /** Whether [bounds] (viewport coordinates) lie inside the viewport, or fill it. */
        @JvmStatic
        fun isVisibleDefault(node: ScrollContainerNode, bounds: Bounds, a: Long, b: Long, mask: Int): Boolean =
            (bounds.top >= 0f && bounds.bottom <= node.viewport) || (bounds.top <= 0f && bounds.bottom >= node.viewport)
    }
}

/** The state a job runs against: completion signal, busy and pending flags, mutex. */
class ViewModelOwner {
    @JvmField val completion = CompletableDeferred<Unit>()
    @JvmField var busy = false
    @JvmField val mutex = MutatorMutex()
    @JvmField var pending = false
}

fun CompletableDeferred<Unit>.markDone() {
    complete(Unit)
}

/** Ends the signal: cancelled with [cause], or done. */
fun CompletableDeferred<Unit>.release(cause: CancellationException?) {
    if (cause != null) completeExceptionally(cause) else complete(Unit)
}

/** A job's action. */
fun interface ActionCallback {
    suspend fun run()
}

/** Told whether the job was still active when its action ended. */
fun interface ValueAction {
    fun invoke(active: Boolean)
}

/** The step runJob locks: waits [delayMillis], runs [action], tells [handler]. */
suspend fun runJobStep(action: ActionCallback, owner: ViewModelOwner, handler: ValueAction?, delayMillis: Long, job: Job) {
    if (delayMillis > 0) delay(delayMillis)
    action.run()
    handler?.invoke(job.isActive)
}

/** SheetState: hide, expand, show (partly unless skipped), partialExpand. */
class SheetState(private val skipPartiallyExpanded: Boolean = false) {
    enum class Value { Hidden, PartiallyExpanded, Expanded }

    var currentValue = Value.Hidden
        private set

    /**
     * Compose's SheetState animates the sheet to the target. Here the value jumps after a single
     * yield, with no animation and no intermediate values.
     */
    private fun moveTo(target: Value, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        yield()
        currentValue = target
    }

    fun hide(cont: Continuation<Any?>): Any? = moveTo(Value.Hidden, cont)

    fun expand(cont: Continuation<Any?>): Any? = moveTo(Value.Expanded, cont)

    fun show(cont: Continuation<Any?>): Any? = moveTo(if (skipPartiallyExpanded) Value.Expanded else Value.PartiallyExpanded, cont)

    /**
     * Compose's partialExpand fails its check when skipPartiallyExpanded is set. This stub moves
     * to PartiallyExpanded either way.
     */
    fun partialExpand(cont: Continuation<Any?>): Any? = moveTo(Value.PartiallyExpanded, cont)
}
