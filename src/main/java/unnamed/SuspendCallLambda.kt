/*
 * Wraps one suspending call on a SheetState in a two-argument suspend lambda, with the variant
 * number choosing which call. invoke casts its arguments and has create build a new instance with
 * the same target and variant, then starts it with Unit. The scope argument is not kept.
 * invokeSuspend makes the call once and records that in label. On resume it only rethrows a
 * failure and then completes with Unit.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * invoked is the variant number. create turns any value outside 0 to 6 into 7.
 */
class SuspendCallLambda(
    val target: SheetState,
    completion: Continuation<Any?>?,
    val invoked: Byte,
) : BaseSuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * False until the call on `target` has been made. After that, invokeSuspend only checks the result it is
     * resumed with and never calls `target` again.
     */
    var label: Boolean = false

    /**
     * Every branch does the same thing: it builds a fresh instance for the given scope and
     * continuation and starts it with Unit. The mode only matters inside create and invokeSuspend.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val mode = invoked
        // p1 must be a CoroutineScope or null, or this cast throws. create ignores it after that.
        val scope = p1 as CoroutineScope?
        val cont = p2 as Continuation<Any?>?
        return when (mode.toInt()) {
            0 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            1 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            2 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            3 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            4 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            5 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            6 -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
            else -> (create(cont, scope) as SuspendCallLambda).invokeSuspend(Unit)
        }
    }

    /**
     * value is unused. Each copy shares this target and keeps the variant, except that any number
     * outside 0 to 6 becomes 7.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        val mode = invoked.toInt()
        return when (mode) {
            0 -> SuspendCallLambda(target, completion, 0)
            1 -> SuspendCallLambda(target, completion, 1)
            2 -> SuspendCallLambda(target, completion, 2)
            3 -> SuspendCallLambda(target, completion, 3)
            4 -> SuspendCallLambda(target, completion, 4)
            5 -> SuspendCallLambda(target, completion, 5)
            6 -> SuspendCallLambda(target, completion, 6)
            else -> SuspendCallLambda(target, completion, 7)
        }
    }

    // Each variant forwards to one suspending member of the target.
    override fun invokeSuspend(result: Any?): Any? {
        val mode = invoked.toInt()
        val suspended = COROUTINE_SUSPENDED
        // Variants 0 and 7 call show, 1 and 3 call expand, 2 and 5 call partialExpand, and 4 and 6 call hide.
        when (mode) {
            0 -> {
                if (label) {
                    if (label) {
                        // On resume, a failure from the target call is rethrown here. Success
                        // falls through to return Unit.
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    // A failed initial result is rethrown before the call is made, so label stays
                    // false in that case.
                    throwOnFailure(result)
                    // label is set before the call, not after, because the call may resume this
                    // same object, and invokeSuspend must then take the resume branch.
                    label = true
                    // When the call suspends, the marker is passed up. When resumed, invokeSuspend runs again
                    // with label true and finishes with Unit.
                    if (target.show(this) === suspended) return suspended
                }
                // Reached either directly, when the call finishes without suspending, or on
                // resume. Any value the call returned is discarded.
                return Unit
            }
            1 -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    // Same shape as variant 0 but calling expand. Variant 3 below matches it.
                    if (target.expand(this) === suspended) return suspended
                }
                return Unit
            }
            2 -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    // Same shape as variant 0 but calling partialExpand. Variant 5 matches it.
                    if (target.partialExpand(this) === suspended) return suspended
                }
                return Unit
            }
            3 -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    if (target.expand(this) === suspended) return suspended
                }
                return Unit
            }
            4 -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    // Same shape as variant 0 but calling hide. Variant 6 matches it.
                    if (target.hide(this) === suspended) return suspended
                }
                return Unit
            }
            5 -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    if (target.partialExpand(this) === suspended) return suspended
                }
                return Unit
            }
            6 -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    if (target.hide(this) === suspended) return suspended
                }
                return Unit
            }
            else -> {
                if (label) {
                    if (label) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    throwOnFailure(result)
                    label = true
                    // Any variant number other than 0 to 6 lands here and calls show, as variant 0
                    // does.
                    if (target.show(this) === suspended) return suspended
                }
                return Unit
            }
        }
    }
}
