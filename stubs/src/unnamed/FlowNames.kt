// Stands in for renamed kotlinx.coroutines.flow names (Flow, FlowCollector, SafeCollector, ThrowingCollector, invokeSafely), handing on to the real ones.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** FlowCollector (renamed). */
interface x60 : FlowCollector<Any?>

/** Flow (renamed): collect is a with an explicit continuation; kotlinx collects it through a. */
interface w60 : Flow<Any?> {
    fun a(m: x60?, completion: Continuation<Any?>?): Any?

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val target = collector as? x60 ?: z7(collector, 0)
        suspendCoroutineUninterceptedOrReturn<Any?> { a(target, it) }
    }
}

/** A collector that hands each value on to [downstream] as it is. */
class z7(private val downstream: FlowCollector<Any?>, private val variant: Int) : x60 {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}

/** SafeCollector (renamed): the collector a flow body emits into, handing each value on to [collector]. */
class vg1(@JvmField val collector: FlowCollector<Any?>?, @JvmField val collectContext: CoroutineContext) : x60 {
    override suspend fun emit(value: Any?) = collector!!.emit(value)

    /** Releases the collector's frame; this one holds no intercepted continuation to release. */
    fun r() {}
}

/** ThrowingCollector (renamed): any emit rethrows the upstream failure. */
class pz1(@JvmField val e: Throwable) : x60 {
    override suspend fun emit(value: Any?): Unit = throw e
}

/** invokeSafely (E): runs the completion action; a new failure keeps [cause] as suppressed. */
object vq {
    @JvmStatic
    fun E(collector: pz1, action: t11, cause: Throwable, frame: a70): Any? = try {
        action.c(collector, cause, frame)
    } catch (e: Throwable) {
        if (e !== cause) e.addSuppressed(cause)
        throw e
    }
}
