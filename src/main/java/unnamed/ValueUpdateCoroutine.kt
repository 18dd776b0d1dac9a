package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * One-argument suspend block. The constructor's argument order picks the mode: (Transition, SeekableTransitionState, value)
 * is 0, (SeekableTransitionState, value, Transition) is 1, and (AnchoredDraggableState, value, Function4<Any?, Any?, Any?, Any?, Any?>) is 2. owner and holder hold different types
 * per mode.
 */
class ValueUpdateCoroutine : BaseSuspendLambda, Function1<Any?, Any?> {
    var started: Boolean = false
    val mode: Byte
    val holder: Any?
    val value: Any?
    val owner: Any?

    constructor(
        o: AnchoredDraggableState,
        value: Any?,
        ja: Function4<Any?, Any?, Any?, Any?, Any?>,
        completion: Continuation<Any?>?,
    ) : super(1, completion) {
        mode = 2
        owner = o
        this.value = value
        holder = ja
    }

    constructor(state: SeekableTransitionState, value: Any?, w: Transition, completion: Continuation<Any?>?) : super(1, completion) {
        mode = 1
        holder = state
        this.value = value
        owner = w
    }

    constructor(w: Transition, state: SeekableTransitionState, value: Any?, completion: Continuation<Any?>?) : super(1, completion) {
        mode = 0
        owner = w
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
                val w = owner as Transition
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val jd = AnimateToLambda(holder as SeekableTransitionState, value, w, null)
                    started = true
                    if (CoroutineUtils.runInScope(jd, this) === suspended) return suspended
                }
                // w.onTransitionEnd() runs after AnimateToLambda finishes, either directly or after a resume.
                w.onTransitionEnd()
                return Unit
            }
            1 -> {
                val w = owner as Transition
                val hk = holder as SeekableTransitionState
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    hk.endAllAnimations()
                    val b = hk.targetState
                    // hk is reset before the marker is chosen, and the comparison below still sees
                    // the old b.value.
                    hk.lastFrameTimeNanos = Long.MIN_VALUE
                    hk.updateFraction(0.0f)
                    // Marker value depends on whether the target is the current or the pending value
                    val f: Float = if (value == hk.currentState.value) {
                        -4.0f
                    } else if (value == b.value) {
                        -5.0f
                    } else {
                        -3.0f
                    }
                    // b.value is overwritten only after the marker is chosen. For example, a value
                    // equal to the old b.value yields -5.
                    w.updateTarget(value)
                    w.updatePlayTimeNanos(0L)
                    b.value = value
                    hk.updateFraction(0.0f)
                    hk.updateCurrentState(value)
                    w.resetAnimationFraction(f)
                    // Only -3, which means the value matched neither, waits on hk.waitForComposition. -4 and -5 go
                    // straight to w.onTransitionEnd().
                    if (f == -3.0f) {
                        started = true
                        if (hk.waitForComposition(this) === suspended) return suspended
                    }
                }
                w.onTransitionEnd()
                return Unit
            }
            else -> {
                val o1 = owner as AnchoredDraggableState
                if (started) {
                    if (started) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    // o1.updateDragTarget(value) runs before RestartableDrag.restartable waits on h1 and h2.
                    o1.updateDragTarget(value)
                    val h1 = AnchoredDragInputs(o1, 3)
                    val h2 = AnchoredDragBlock(holder as Function4<Any?, Any?, Any?, Any?, Any?>, o1, null, 4)
                    started = true
                    if (RestartableDrag.restartable(h1, h2, this) === suspended) return suspended
                }
                return Unit
            }
        }
    }
}
