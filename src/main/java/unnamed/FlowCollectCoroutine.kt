/*
 * Drives two pointer-input coroutines chosen by mode. Mode 0 waits once for an up or a
 * cancellation on the given pass and hands back that result. Mode 1 reports, for each Initial-pass
 * event, whether any pointer is still down. invoke has create build a fresh instance that copies
 * target and stores the event source in collector, then starts it with Unit. started is set before
 * the first suspending call, so a resume skips setup.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Mode 0 makes one call to TapGestureDetector.waitForUpOrCancellation with the collector and target and returns its result. Mode 1
 * loops on source.awaitPointerEvent(PointerEventPass.Initial) and only leaves by suspending.
 */
class FlowCollectCoroutine : RestrictedSuspendLambda, Function2<Any?, Any?, Any?> {
    var started: Boolean = false
    /**
     * Holds the PointerEventHandlerCoroutine given to create. Mode 1 writes it again before every
     * await so that it is still there after resuming.
     */
    var collector: Any? = null
    val mode: Byte
    val target: Any?

    constructor(value: Any?, completion: Continuation<Any?>?, variant: Byte) : super(completion) {
        mode = variant
        target = value
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val source = p1 as PointerEventHandlerCoroutine?
        val cont = p2 as Continuation<Any?>?
        return when (mode.toInt()) {
            0 -> (create(cont, source) as FlowCollectCoroutine).invokeSuspend(Unit)
            else -> {
                (create(cont, source) as FlowCollectCoroutine).invokeSuspend(Unit)
                // For mode 1, invoke reports suspended whatever invokeSuspend returned.
                COROUTINE_SUSPENDED
            }
        }
    }

    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        return when (mode.toInt()) {
            0 -> {
                // target is read as the pointer pass in mode 0 and as a callback in mode 1. A
                // value of the wrong type makes the cast throw here.
                val created = FlowCollectCoroutine(target as PointerEventPass?, completion, 0)
                created.collector = value
                created
            }
            else -> {
                val created = FlowCollectCoroutine(target as Function1<Any?, Any?>?, completion, 1)
                created.collector = value
                created
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val mode = this.mode.toInt()
        val suspended = COROUTINE_SUSPENDED
        when (mode) {
            0 -> {
                if (started) {
                    if (started) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume, the result of TapGestureDetector.waitForUpOrCancellation becomes this coroutine's result unchanged.
                    return result
                }
                throwOnFailure(result)
                val source = collector as PointerEventHandlerCoroutine?
                val pass = target as PointerEventPass?
                started = true
                // The source and pass are forwarded unchanged, and a result returned without
                // suspending becomes this coroutine's result at once.
                val r = TapGestureDetector.waitForUpOrCancellation(source, pass, this)
                return if (r === suspended) suspended else r
            }
            else -> {
                // Awaits events in the Initial pass forever, reporting a flag for each one
                val source: PointerEventHandlerCoroutine
                var r: Any?
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    source = collector as PointerEventHandlerCoroutine
                    throwOnFailure(result)
                    // On resume, the awaited PointerEvent arrives as result and goes into the loop
                    // below as if awaitPointerEvent had returned it.
                    r = result
                } else {
                    throwOnFailure(result)
                    source = collector as PointerEventHandlerCoroutine
                    collector = source
                    started = true
                    r = source.awaitPointerEvent(PointerEventPass.Initial, this)
                    if (r === suspended) return suspended
                }
                do {
                    // Each event is turned into !allPointersUp and passed to target. The callback
                    // gets true while any pointer is still down and false once all of them are up.
                    val event = r as PointerEvent
                    (target as Function1<Any?, Any?>).invoke(!PointerEventChecks.allPointersUp(event))
                    collector = source
                    started = true
                    // Events delivered without suspending are handled in this same loop. The loop
                    // ends, returning the marker, only when an await suspends.
                    r = source.awaitPointerEvent(PointerEventPass.Initial, this)
                } while (r !== suspended)
                return suspended
            }
        }
    }
}
