package unnamed

import java.util.Objects
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.flow.FlowCollector

class ResourceScopeRunner(val upstream: UpstreamFlow, val scheduler: CompletionAction) : ContinuationFlow {
    override fun collectRaw(downstream: FlowCollector<Any?>?, completion: Continuation<Any?>?): Any? {
        var self = this
        var collector: FlowCollector<Any?>? = downstream
        // Reuses the caller's frame when it is being resumed
        val frame: ResourceScopeRunnerFrame = if (completion is ResourceScopeRunnerFrame && (completion.label and Int.MIN_VALUE) != 0) {
            completion.label = completion.label - Int.MIN_VALUE
            completion
        } else {
            ResourceScopeRunnerFrame(this, completion)
        }
        val result = frame.result
        val state = frame.label
        val suspended = COROUTINE_SUSPENDED
        var failure: Throwable? = null
        // States are: 0 start, 1 after upstream.collectRaw, 2 after the failure path through FlowEmitters.invokeSafely, 3 after
        // scheduler.invokeRaw with the holder.
        if (state == 0) {
            throwOnFailure(result)
            try {
                // Saved before the call so that state 1 can restore self and the collector after a
                // resume.
                frame.spilled = this
                frame.collector = collector
                frame.label = 1
                if (upstream.collectRaw(collector, frame) === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                failure = e
            }
        } else if (state == 1) {
            collector = frame.collector
            self = frame.spilled as ResourceScopeRunner
            try {
                throwOnFailure(result)
            } catch (e: Throwable) {
                failure = e
            }
        } else if (state == 2) {
            val error = frame.spilled as Throwable
            throwOnFailure(result)
            throw error
        } else if (state == 3) {
            val holder = frame.spilled as SafeCollector
            try {
                throwOnFailure(result)
            } catch (e: Throwable) {
                holder.releaseIntercepted()
                throw e
            }
            holder.releaseIntercepted()
            return Unit
        } else {
            error("call to 'resume' before 'invoke' with coroutine")
            return null
        }

        // The failure is stored in frame.spilled so that state 2 can rethrow it after FlowEmitters.invokeSafely resumes. If
        // FlowEmitters.invokeSafely does not suspend, the failure is rethrown at once.
        if (failure != null) {
            val throwingCollector = ThrowingCollector(failure)
            val action = self.scheduler
            frame.spilled = failure
            frame.collector = null
            frame.label = 2
            if (FlowEmitters.invokeSafely(throwingCollector, action, failure, frame) !== suspended) {
                throw failure
            }
            return suspended
        }

        // frame.collectContext must not be null; requireNonNull throws NullPointerException otherwise.
        val holder = SafeCollector(collector, Objects.requireNonNull(frame.collectContext))
        try {
            val action = self.scheduler
            frame.spilled = holder
            frame.collector = null
            frame.label = 3
            if (action.invokeRaw(holder, null, frame) === suspended) return suspended
        } catch (e: Throwable) {
            holder.releaseIntercepted()
            throw e
        }
        // holder.releaseIntercepted() is called on every exit once the holder exists, whether normal or thrown,
        // here and in state 3.
        holder.releaseIntercepted()
        return Unit
    }
}
