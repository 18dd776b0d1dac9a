// Stands in for kotlinx.coroutines.flow internals (a Flow collected with an explicit continuation, SafeCollector, ThrowingCollector, invokeSafely), handing on to the real ones.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A Flow whose collect is collectRaw with an explicit continuation; kotlinx collects it through collectRaw. */
interface ContinuationFlow : Flow<Any?> {
    fun collectRaw(downstream: FlowCollector<Any?>?, completion: Continuation<Any?>?): Any?

    override suspend fun collect(collector: FlowCollector<Any?>) {
        suspendCoroutineUninterceptedOrReturn<Any?> { collectRaw(collector, it) }
    }
}

/** A collector that hands each value on to [downstream] as it is. */
class ForwardingCollector(private val downstream: FlowCollector<Any?>, private val variant: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}

/** SafeCollector: the collector a flow body emits into, handing each value on to [collector]. */
class SafeCollector(@JvmField val collector: FlowCollector<Any?>?, @JvmField val collectContext: CoroutineContext) : FlowCollector<Any?> {
    /**
     * kotlinx's SafeCollector checks that each emit runs in the collecting coroutine's context and
     * throws when that flow invariant is broken, but this stub forwards at once and never reads
     * collectContext.
     */
    override suspend fun emit(value: Any?) = collector!!.emit(value)

    /** Releases the collector's frame; this one holds no intercepted continuation to release. */
    fun releaseIntercepted() {}
}

/** ThrowingCollector: any emit rethrows the upstream failure. */
class ThrowingCollector(@JvmField val e: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?): Unit = throw e
}

/** invokeSafely: runs the completion action; a new failure keeps [cause] as suppressed. */
object FlowEmitters {
    @JvmStatic
    fun invokeSafely(collector: ThrowingCollector, action: CompletionAction, cause: Throwable, frame: ResourceScopeRunnerFrame): Any? = try {
        action.invokeRaw(collector, cause, frame)
    } catch (e: Throwable) {
        if (e !== cause) e.addSuppressed(cause)
        throw e
    }
}
