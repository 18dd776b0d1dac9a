package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * One-argument suspend block. The constructor's argument order picks the mode: (Transition, SeekableTransitionState, value)
 * is 0, (SeekableTransitionState, value, Transition) is 1, and (AnchoredDraggableState, value, Function4) is 2. owner and holder hold different types
 * per mode.
 */
class ValueUpdateCoroutine : BaseSuspendLambda, Function1<Any?, Any?> {
    var started: Boolean = false
    val mode: Byte
    val holder: Any?
    val value: Any?
    val owner: Any?

    constructor(
        state: AnchoredDraggableState,
        value: Any?,
        block: Function4<Any?, Any?, Any?, Any?, Any?>,
        completion: Continuation<Any?>?,
    ) : super(1, completion) {
        mode = 2
        owner = state
        this.value = value
        holder = block
    }

    constructor(state: SeekableTransitionState, value: Any?, transition: Transition, completion: Continuation<Any?>?) : super(1, completion) {
        mode = 1
        holder = state
        this.value = value
        owner = transition
    }

    constructor(transition: Transition, state: SeekableTransitionState, value: Any?, completion: Continuation<Any?>?) : super(1, completion) {
        mode = 0
        owner = transition
        holder = state
        this.value = value
    }

    /**
     * Rebuilds with the same mode. The casts must match the field layout that mode's constructor
     * wrote.
     */
    override fun invoke(p1: Any?): Any? {
        val mode = this.mode.toInt()
        val completion = p1 as Continuation<Any?>?
        return when (mode) {
            0 -> ValueUpdateCoroutine(owner as Transition, holder as SeekableTransitionState, value, completion).invokeSuspend(Unit)
            1 -> ValueUpdateCoroutine(holder as SeekableTransitionState, value, owner as Transition, completion).invokeSuspend(Unit)
            else -> ValueUpdateCoroutine(owner as AnchoredDraggableState, value, holder as Function4<Any?, Any?, Any?, Any?, Any?>, completion).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val mode = this.mode.toInt()
        val suspended = COROUTINE_SUSPENDED
        when (mode) {
            0 -> {
                val transition = owner as Transition
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val animateTo = AnimateToLambda(holder as SeekableTransitionState, value, transition, null)
                    started = true
                    if (CoroutineUtils.runInScope(animateTo, this) === suspended) return suspended
                }
                // transition.onTransitionEnd() runs after AnimateToLambda finishes, either directly or after a resume.
                transition.onTransitionEnd()
                return Unit
            }
            1 -> {
                val transition = owner as Transition
                val state = holder as SeekableTransitionState
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    state.endAllAnimations()
                    val target = state.targetState
                    // state is reset before the marker is chosen, and the comparison below still sees
                    // the old target.value.
                    state.lastFrameTimeNanos = Long.MIN_VALUE
                    state.updateFraction(0.0f)
                    // Marker value depends on whether the target is the current or the pending value
                    val marker: Float = if (value == state.currentState.value) {
                        -4.0f
                    } else if (value == target.value) {
                        -5.0f
                    } else {
                        -3.0f
                    }
                    // target.value is overwritten only after the marker is chosen. For example, a value
                    // equal to the old target.value yields -5.
                    transition.updateTarget(value)
                    transition.updatePlayTimeNanos(0L)
                    target.value = value
                    state.updateFraction(0.0f)
                    state.updateCurrentState(value)
                    transition.resetAnimationFraction(marker)
                    // Only -3, which means the value matched neither, waits on state.waitForComposition. -4 and -5 go
                    // straight to transition.onTransitionEnd().
                    if (marker == -3.0f) {
                        started = true
                        if (state.waitForComposition(this) === suspended) return suspended
                    }
                }
                transition.onTransitionEnd()
                return Unit
            }
            else -> {
                val draggableState = owner as AnchoredDraggableState
                if (started) {
                    if (started) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    // draggableState.updateDragTarget(value) runs before RestartableDrag.restartable waits on inputs and dragBlock.
                    draggableState.updateDragTarget(value)
                    val inputs = AnchoredDragInputs(draggableState, 3)
                    val dragBlock = AnchoredDragBlock(holder as Function4<Any?, Any?, Any?, Any?, Any?>, draggableState, null, 4)
                    started = true
                    if (RestartableDrag.restartable(inputs, dragBlock, this) === suspended) return suspended
                }
                return Unit
            }
        }
    }
}
