// Stands in for renamed Kotlin and kotlinx.coroutines statics (throwOnFailure, qs, ew, av, di0, fr1, CoroutineSupport), handing on to the real ones.
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.monotonicFrameClock
import java.io.Closeable
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs a two-argument suspend lambda with [scope] as its receiver, as a real suspend call. */
internal suspend fun ha0.runIn(scope: CoroutineScope): Any? =
    suspendCoroutineUninterceptedOrReturn { cont -> f(jv.of(scope), ss.of(cont.intercepted())) }

/** Result.throwOnFailure: rethrows the exception of a failed result in its raw form. */
fun throwOnFailure(result: Any?) = BaseContinuation.throwOnFailure(result)

/** Calls [block] with an explicit continuation: its value, or COROUTINE_SUSPENDED. */
internal fun callSuspending(cont: Continuation<Any?>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(cont)

/** coroutineScope (m) and isActive (w). */
object qs {
    @JvmStatic
    fun m(block: ha0, cont: ss): Any? = callSuspending(cont) { coroutineScope { block.runIn(this) } }

    @JvmStatic
    fun w(context: CoroutineContext): Boolean = context.isActive
}

/** closeFinally (i), launch (p) and withContext (v). */
object ew {
    @JvmStatic
    fun i(closeable: Closeable?, cause: Throwable?) {
        when {
            closeable == null -> {}
            cause == null -> closeable.close()
            else -> try {
                closeable.close()
            } catch (closeError: Throwable) {
                cause.addSuppressed(closeError)
            }
        }
    }

    @JvmStatic
    fun p(scope: jv?, context: Any?, block: ha0, mask: Int): fr1 =
        fr1(scope!!.launch((context as CoroutineContext?) ?: EmptyCoroutineContext) { block.runIn(this) })

    @JvmStatic
    fun v(context: CoroutineContext, block: ha0, cont: ss): Any? =
        callSuspending(cont) { withContext(context) { block.runIn(this) } }
}

/** A coroutine context (renamed); k reads an element, a job as a [di0]. */
class av(val context: CoroutineContext) : CoroutineContext by context {
    fun k(key: CoroutineContext.Key<*>): Any? = context[key].let { if (it is Job) it as? di0 ?: di0(it) else it }
}

/** A kotlinx Job (renamed); a cancels it. */
open class di0(val job: Job) : Job by job {
    fun a(cause: java.util.concurrent.CancellationException?) = job.cancel(cause)
}

/** The job that launch returns. */
class fr1(job: Job) : di0(job)

/** The context's frame clock; c is withFrameNanos with an explicit continuation. */
class FrameClockRef(val clock: MonotonicFrameClock) {
    fun c(onFrame: (Long) -> Any?, cont: ss): Any? = callSuspending(cont) { clock.withFrameNanos(onFrame) }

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
abstract class ContinuationFrame : ss {
    final override fun resumeWith(result: Result<Any?>) =
        resumeRaw(result.fold({ it }, { BaseContinuation.failure(it) }))

    abstract fun resumeRaw(result: Any?)
}

/** Function3 and Function4 (renamed): the press and anchored-drag blocks. */
typealias ia0 = Function3<Any?, Any?, Any?, Any?>
typealias ja0 = Function4<Any?, Any?, Any?, Any?, Any?>
