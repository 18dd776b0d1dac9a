// Stands in for Compose foundation anchored dragging and the ui layout node types it measures with: anchors, state, drag scope, restartable drag.
package unnamed

import androidx.compose.runtime.mutableStateOf
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Orientation. */
enum class x31 { Vertical, Horizontal }

/** Modifier.Node; E0 is onDetach. */
abstract class lt0 {
    open fun E0() {}
}

/** LayoutModifierNode: d measures. */
interface bk0 {
    fun d(scope: yr0, measurable: rr0, constraints: Long): xr0
}

/** Placeable: width [f], height [g]. */
class b81(@JvmField val f: Int, @JvmField val g: Int)

/** Measurable of a fixed size. */
class rr0(private val width: Int, private val height: Int) {
    fun e(constraints: Long): b81 = b81(width, height)
}

/** MeasureResult. */
class xr0(@JvmField val width: Int, @JvmField val height: Int, @JvmField val alignmentLines: Map<*, *>, @JvmField val placement: xa)

/** MeasureScope: [s] tells a lookahead pass, [h0] lays out. */
class yr0(private val lookingAhead: Boolean) {
    fun s(): Boolean = lookingAhead

    fun h0(width: Int, height: Int, alignmentLines: Map<*, *>, placement: xa): xr0 = xr0(width, height, alignmentLines, placement)
}

/** The placement block of a measured node. */
class xa(@JvmField val scope: yr0, @JvmField val node: Any?, @JvmField val placeable: b81, tag: Byte) : (Any?) -> Unit {
    override fun invoke(placementScope: Any?) {}
}

/** IntSize, boxed. */
data class tg0(@JvmField val packed: Long)

/** Constraints, boxed. */
data class nr(@JvmField val packed: Long)

/** DraggableAnchors: [d] is the position of a value, NaN without an anchor. */
data class fr0(val positions: Map<Any?, Float>) {
    fun d(value: Any?): Float = positions[value] ?: Float.NaN
}

typealias InputScope = fr0

/** AnchoredDragScope: drags its state's offset. */
class l4(private val state: o4) {
    fun dragTo(offset: Float) {
        state.offset = offset
    }

    companion object {
        @JvmStatic
        fun a(scope: l4, offset: Float) = scope.dragTo(offset)
    }
}

/** AnchoredDraggableState: anchors [l], drag mutex [e], drag scope [m], offset, drag target and current value. */
class o4(initialValue: Any?) {
    @JvmField val l = mutableStateOf(fr0(emptyMap()))
    @JvmField val e = MutatorMutex()
    @JvmField val m = l4(this)
    private val dragTargetState = mutableStateOf<Any?>(null)
    var offset = Float.NaN
    var currentValue: Any? = initialValue
        private set

    val dragTarget: Any? get() = dragTargetState.value

    /** The anchored-drag scope that drag blocks get. */
    val target: l4 get() = m

    fun d(): fr0 = l.value

    fun h(value: Any?) {
        dragTargetState.value = value
    }

    fun g(value: Any?) {
        currentValue = value
    }

    /** anchoredDrag(targetValue) { anchors, target -> }: [block] reruns while anchors or target change. */
    suspend fun anchoredDrag(targetValue: Any?, block: ja0) {
        try {
            e.mutateWith(null, MutationPriority.Default) {
                suspendCoroutineUninterceptedOrReturn<Any?> { cont -> ValueUpdateCoroutine(this, targetValue, block, null).invoke(cont) }
            }
        } finally {
            h(null)
        }
    }
}

typealias HandlerNode = o4

/** AnchoredDragFinishedSignal. */
class CancelSignal : CancellationException("Anchored drag finished")

/** The inputs of a restartable drag: anchors to drag target. */
class h4(private val state: o4, tag: Int) : () -> Any? {
    override fun invoke(): Any? = ValuePair(state.d(), state.dragTarget)
}

/** The drag block of a restartable drag: [block](drag scope, anchors, target) for each input pair. */
class h(private val block: ja0, private val state: o4, cont: Continuation<Any?>?, private val tag: Int) : (Any?, Any?) -> Any? {
    override fun invoke(input: Any?, cont: Any?): Any? = MultiSuspendLambda(block, state, null, tag.toByte()).invoke(input, cont)
}

/** restartable(inputs, block): the block restarts for new inputs until one run completes. */
object oh0 {
    @JvmStatic
    fun x(inputs: h4, block: h, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        try {
            coroutineScope { runLambda(MultiSuspendLambda(inputs, block, null, 2), this) }
        } catch (finished: CancelSignal) {
        }
    }
}
