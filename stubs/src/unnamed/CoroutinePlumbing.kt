// Stands in for Kotlin and kotlinx.coroutines statics (throwOnFailure, calls with an explicit continuation, the frame clock, CoroutineSupport, ContinuationFrame), handing on to the real ones.
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.monotonicFrameClock
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Runs a two-argument suspend lambda with [scope] as its receiver, as a real suspend call. */
internal suspend fun Function2<Any?, Any?, Any?>.runIn(scope: CoroutineScope): Any? =
    suspendCoroutineUninterceptedOrReturn { cont -> invoke(scope, cont.intercepted()) }

/** Result.throwOnFailure: rethrows the exception of a failed result in its raw form. */
fun throwOnFailure(result: Any?) = BaseContinuation.throwOnFailure(result)

/** Calls [block] with an explicit continuation: its value, or COROUTINE_SUSPENDED. */
internal fun callSuspending(cont: Continuation<Any?>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont)

/** The context's frame clock, whose withFrameNanos takes an explicit continuation. */
class FrameClockRef(val clock: MonotonicFrameClock) {
    fun withFrameNanos(onFrame: (Long) -> Any?, cont: Continuation<Any?>): Any? = callSuspending(cont) { clock.withFrameNanos(onFrame) }

    companion object {
        /** The context's monotonic frame clock. */
        @JvmStatic
        @OptIn(ExperimentalComposeApi::class)
        fun of(context: CoroutineContext) = FrameClockRef(context.monotonicFrameClock)
    }
}

/** Helpers that MultiSuspendLambda calls on its own frames. */
object CoroutineSupport {
    /** A BaseContinuation dispatches its own resumes, so it is its own intercepted form. */
    @JvmStatic
    fun intercepted(cont: Continuation<Any?>): Continuation<Any?> = cont

    @JvmStatic
    fun awaitClose(producer: ProducerScope<*>, onClose: () -> Unit, cont: Continuation<Any?>): Any? =
        callSuspending(cont) { producer.awaitClose(onClose) }
}

/** Kotlin's side of a frame: hands the result on in the raw form that invokeSuspend reads. */
abstract class ContinuationFrame : Continuation<Any?> {
    final override fun resumeWith(result: Result<Any?>) =
        resumeRaw(result.fold({ it }, { BaseContinuation.failure(it) }))

    abstract fun resumeRaw(result: Any?)
}
