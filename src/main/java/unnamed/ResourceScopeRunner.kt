package unnamed

import java.util.Objects
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ResourceScopeRunner(val upstream: gk, val scheduler: t11) : w60 {
    override fun a(m: x60?, completion: Continuation<Any?>?): Any? {
        var self = this
        var collector: x60? = m
        // Reuses the caller's frame when it is being resumed
        val frame: a70 = if (completion is a70 && (completion.j and Int.MIN_VALUE) != 0) {
            completion.j = completion.j - Int.MIN_VALUE
            completion
        } else {
            a70(this, completion)
        }
        val result = frame.i
        val state = frame.j
        val unit: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        var failure: Throwable? = null
        // States are: 0 start, 1 after upstream.a, 2 after the failure path through vq.E, 3 after
        // scheduler.c with the holder.
        if (state == 0) {
            throwOnFailure(result)
            try {
                val upstream = this.upstream
                // Saved before the call so that state 1 can restore self and the collector after a
                // resume.
                frame.l = this
                frame.m = collector
                frame.j = 1
                if (upstream.a(collector, frame) === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                failure = e
            }
        } else if (state == 1) {
            collector = frame.m
            self = frame.l as ResourceScopeRunner
            try {
                throwOnFailure(result)
            } catch (e: Throwable) {
                failure = e
            }
        } else if (state == 2) {
            val error = frame.l as Throwable
            throwOnFailure(result)
            throw error
        } else if (state == 3) {
            val holder = frame.l as vg1
            try {
                throwOnFailure(result)
            } catch (e: Throwable) {
                holder.r()
                throw e
            }
            holder.r()
            return unit
        } else {
            error("call to 'resume' before 'invoke' with coroutine")
            return null
        }

        // The failure is stored in frame.l so that state 2 can rethrow it after vq.E resumes. If
        // vq.E does not suspend, the failure is rethrown at once.
        if (failure != null) {
            val pz = pz1(failure)
            val g = self.scheduler
            frame.l = failure
            frame.m = null
            frame.j = 2
            if (vq.E(pz, g, failure, frame) !== suspended) {
                throw failure
            }
            return suspended
        }

        // frame.g must not be null; requireNonNull throws NullPointerException otherwise.
        val holder = vg1(collector, Objects.requireNonNull(frame.g))
        try {
            val g = self.scheduler
            frame.l = holder
            frame.m = null
            frame.j = 3
            if (g.c(holder, null, frame) === suspended) return suspended
        } catch (e: Throwable) {
            holder.r()
            throw e
        }
        // holder.r() is called on every exit once the holder exists, whether normal or thrown,
        // here and in state 3.
        holder.r()
        return unit
    }
}
