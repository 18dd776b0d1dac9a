// Stands in for Compose foundation anchored dragging and the ui layout node types it measures with: anchors, state, drag scope, restartable drag.
package unnamed

import androidx.compose.runtime.mutableStateOf
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Orientation. */
enum class Orientation { Vertical, Horizontal }

/** Modifier.Node. */
abstract class ModifierNode {
    open fun onDetach() {}
}

/** LayoutModifierNode. */
interface LayoutModifierNode {
    fun measure(scope: MeasureScope, measurable: Measurable, constraints: Long): MeasureResult
}

/** Placeable: its width and height. */
class Placeable(@JvmField val width: Int, @JvmField val height: Int)

/** Measurable of a fixed size. */
class Measurable(private val width: Int, private val height: Int) {
    /**
     * Always returns the fixed size and ignores the constraints, whereas a Compose Measurable
     * measures within them, so a placeable here can exceed what its constraints allow.
     */
    fun measure(constraints: Long): Placeable = Placeable(width, height)
}

/** MeasureResult. */
class MeasureResult(@JvmField val width: Int, @JvmField val height: Int, @JvmField val alignmentLines: Map<*, *>, @JvmField val placement: PlacementBlock)

/** MeasureScope: [isLookingAhead] tells a lookahead pass, [layout] lays out. */
class MeasureScope(private val lookingAhead: Boolean) {
    fun isLookingAhead(): Boolean = lookingAhead

    fun layout(width: Int, height: Int, alignmentLines: Map<*, *>, placement: PlacementBlock): MeasureResult = MeasureResult(width, height, alignmentLines, placement)
}

/** The placement block of a measured node. */
class PlacementBlock(@JvmField val scope: MeasureScope, @JvmField val node: Any?, @JvmField val placeable: Placeable, tag: Byte) : (Any?) -> Unit {
    override fun invoke(placementScope: Any?) {}
}

/** IntSize, boxed. */
data class IntSize(@JvmField val packed: Long)

/** Constraints, boxed. */
data class Constraints(@JvmField val packed: Long)

/** DraggableAnchors: [positionOf] is the position of a value, NaN without an anchor. */
data class DraggableAnchors(val positions: Map<Any?, Float>) {
    fun positionOf(value: Any?): Float = positions[value] ?: Float.NaN
}

/** AnchoredDragScope: drags its state's offset. */
class AnchoredDragScope(private val state: AnchoredDraggableState) {
    fun dragTo(offset: Float) {
        state.offset = offset
    }

    companion object {
        @JvmStatic
        fun dragTo(scope: AnchoredDragScope, offset: Float) = scope.dragTo(offset)
    }
}

/** AnchoredDraggableState: anchors, drag mutex, drag scope, offset, drag target and current value. */
class AnchoredDraggableState(initialValue: Any?) {
    @JvmField val anchorsState = mutableStateOf(DraggableAnchors(emptyMap()))
    @JvmField val dragMutex = MutatorMutex()
    @JvmField val anchoredDragScope = AnchoredDragScope(this)
    private val dragTargetState = mutableStateOf<Any?>(null)
    var offset = Float.NaN
    var currentValue: Any? = initialValue
        private set

    val dragTarget: Any? get() = dragTargetState.value

    /** The anchored-drag scope that drag blocks get. */
    val target: AnchoredDragScope get() = anchoredDragScope

    fun getAnchors(): DraggableAnchors = anchorsState.value

    fun updateDragTarget(value: Any?) {
        dragTargetState.value = value
    }

    fun updateCurrentValue(value: Any?) {
        currentValue = value
    }

    /** anchoredDrag(targetValue) { anchors, target -> }: [block] reruns while anchors or target change. */
    suspend fun anchoredDrag(targetValue: Any?, block: Function4<Any?, Any?, Any?, Any?, Any?>) {
        try {
            dragMutex.mutateWith(null, MutationPriority.Default) {
                suspendCoroutineUninterceptedOrReturn<Any?> { cont -> ValueUpdateCoroutine(this, targetValue, block, null).invoke(cont) }
            }
        } finally {
            // Only clears the drag target. In its finally block, Compose's anchoredDrag also moves
            // currentValue to the closest anchor when the offset ends within half a pixel of it.
            updateDragTarget(null)
        }
    }
}

/** AnchoredDragFinishedSignal. */
class CancelSignal : CancellationException("Anchored drag finished")

/** The inputs of a restartable drag: anchors to drag target. */
class AnchoredDragInputs(private val state: AnchoredDraggableState, tag: Int) : () -> Any? {
    override fun invoke(): Any? = Pair<Any?, Any?>(state.getAnchors(), state.dragTarget)
}

/** The drag block of a restartable drag: [block](drag scope, anchors, target) for each input pair. */
class AnchoredDragBlock(private val block: Function4<Any?, Any?, Any?, Any?, Any?>, private val state: AnchoredDraggableState, cont: Continuation<Any?>?, private val tag: Int) : (Any?, Any?) -> Any? {
    override fun invoke(input: Any?, cont: Any?): Any? = MultiSuspendLambda(block, state, null, tag.toByte()).invoke(input, cont)
}

/** restartable(inputs, block): the block restarts for new inputs until one run completes. */
object RestartableDrag {
    @JvmStatic
    fun restartable(inputs: AnchoredDragInputs, block: AnchoredDragBlock, cont: Continuation<Any?>): Any? = callSuspending(cont) {
        try {
            coroutineScope { runLambda(MultiSuspendLambda(inputs, block, null, 2), this) }
        } catch (finished: CancelSignal) {
        }
    }
}
