/*
 * Runs a tooltip-showing block under a 1500 ms timeout as a resumable state machine, then releases
 * the guard unless the input mode prevents user input. invoke builds a fresh instance for each
 * call, and invokeSuspend moves that instance forward across suspensions.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * One-argument suspend block. It runs a block built from `work` through Timeouts.setupTimeout with TimeoutCoroutine(1500L,
 * this), then calls guard.dismiss() unless inputMode is PreventUserInput.
 */
class DelayedActionCoroutine(
    val guard: TooltipState,
    val work: CancellableTooltipShow,
    val inputMode: MutationPriority,
    completion: Continuation<Any?>?,
) : BaseSuspendLambda(1, completion), Function1<Any?, Any?> {
    /**
     * Resume state: 0 before the timed call and 2 once it has been issued. A resume also accepts
     * 1, and any other value is rejected.
     */
    var label: Byte = 0

    override fun invoke(p1: Any?): Any? {
        val completion = p1 as Continuation<Any?>?
        return DelayedActionCoroutine(guard, work, inputMode, completion).invokeSuspend(Unit)
    }

    // The guard is released on every exit unless user input is being prevented.
    override fun invokeSuspend(result: Any?): Any? {
        val state = this.label
        val preventUserInput = MutationPriority.PreventUserInput
        if (state.toInt() == 0) {
            throwOnFailure(result)
            try {
                val block = TimedTooltipShow(work, null, 13)
                // Set before the call so that a resume enters the else branch instead of starting
                // the block a second time.
                this.label = 2
                val r = Timeouts.setupTimeout(TimeoutCoroutine(1500L, this), block)
                if (r === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            } catch (e: Throwable) {
                if (inputMode != preventUserInput) guard.dismiss()
                throw e
            }
        } else {
            if (state.toInt() != 1 && state.toInt() != 2) {
                error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            try {
                throwOnFailure(result)
            } catch (e: Throwable) {
                if (inputMode != preventUserInput) guard.dismiss()
                throw e
            }
        }
        if (inputMode != preventUserInput) guard.dismiss()
        return Unit
    }
}
