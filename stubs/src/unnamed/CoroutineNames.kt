// Stands in for kotlinx.coroutines names (scopes, jobs, delays, channels, mutexes, timeouts), handing on to the real ones.
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/** A kotlinx Channel, unlimited unless told. */
class EventChannel(capacity: Int = Channel.UNLIMITED) : Channel<Any?> by Channel(capacity)

/** A ReceiveChannel whose iterator() is a [RawChannelIterator]; tryReceiveRaw() is tryReceive in its raw form, the element or a [FailedChannelResult]. */
class RawReceiveChannel(private val channel: ReceiveChannel<Any?>) : ReceiveChannel<Any?> by channel {
    override fun iterator(): RawChannelIterator = RawChannelIterator(channel.iterator())

    fun tryReceiveRaw(): Any? = channel.tryReceive().let { if (it.isSuccess) it.getOrNull() else FailedChannelResult(it.exceptionOrNull()) }
}

/** A ChannelIterator whose hasNextRaw is hasNext with an explicit continuation (a Boolean or COROUTINE_SUSPENDED). */
class RawChannelIterator(private val iterator: ChannelIterator<Any?>) : ChannelIterator<Any?> by iterator {
    fun hasNextRaw(cont: Continuation<Any?>): Any? = callSuspending(cont) { iterator.hasNext() }

    override fun next(): Any? = iterator.next()
}

/** The failed form of a channel result: the channel was empty or closed (with [cause]). */
class FailedChannelResult(@JvmField val cause: Throwable?)

object Delays {
    @JvmStatic
    fun delay(millis: Long, cont: Continuation<Any?>): Any? = callSuspending(cont) { kotlinx.coroutines.delay(millis) }
}

object CoroutineUtils {
    @JvmStatic
    fun cancelScope(scope: CoroutineScope, cause: CancellationException) = scope.cancel(cause)

    /** Emits every element of [channel] into [sink]; with [consume] the channel is cancelled when this ends. */
    @JvmStatic
    fun emitAllFromChannel(sink: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean, cont: Continuation<Any?>): Any? =
        callSuspending(cont) { if (consume) sink.emitAll(channel) else for (element in channel) sink.emit(element) }

    /** coroutineScope over a two-argument suspend lambda (receiver, continuation). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun runInScope(block: Any, cont: Continuation<Any?>): Any? =
        callSuspending(cont) { coroutineScope(block as suspend CoroutineScope.() -> Any?) }

    /** withContext over a two-argument suspend lambda (receiver, continuation). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun runWithContext(context: CoroutineContext, block: Any, cont: Continuation<Any?>): Any? =
        callSuspending(cont) { withContext(context, block as suspend CoroutineScope.() -> Any?) }
}

/** A channel's iterator whose hasNext takes an explicit continuation. */
class EventChannelIterator(channel: ReceiveChannel<Any?>) {
    private val iterator = channel.iterator()

    fun hasNext(cont: Continuation<Any?>): Any? = callSuspending(cont) { iterator.hasNext() }

    fun next(): Any? = iterator.next()
}

/** A kotlinx Mutex whose lock may also take an explicit continuation. */
open class SuspendMutex(@JvmField val mutex: Mutex = Mutex()) : Mutex by mutex {
    fun lock(cont: Continuation<Any?>): Any? = callSuspending(cont) { mutex.lock(null) }
}

/**
 * A cancellable suspension made before it is awaited: resume, cancel and cancellation handlers may come
 * before or after getResult(), which suspends [delegate] on a real CancellableContinuation until then.
 */
class CancellableWaiter(resumeMode: Int, private val delegate: Continuation<Any?>) {
    private var waiting: CancellableContinuation<Any?>? = null
    private var early: Result<Any?>? = null
    private val handlers = ArrayList<(Throwable?) -> Any?>()

    /** Cancellability starts when getResult() suspends on the caller's job. */
    fun initCancellability() {}

    @Synchronized
    fun resume(value: Any?) {
        val target = waiting
        if (target != null) {
            // A resume after the first, or after cancel, is dropped silently; kotlinx's
            // CancellableContinuation throws on a second resume and only ignores one that comes
            // after cancellation.
            if (target.isActive) target.resume(value)
        } else if (early == null) {
            early = Result.success(value)
        }
    }

    @Synchronized
    fun cancel(cause: CancellationException?): Boolean {
        waiting?.let { return it.cancel(cause) }
        if (early != null) return false
        early = Result.failure(cause ?: CancellationException())
        handlers.forEach { it(cause) }
        return true
    }

    @Synchronized
    fun invokeOnCancellation(handler: (Throwable?) -> Any?) {
        val target = waiting
        if (target != null) target.invokeOnCancellation { handler(it) } else handlers += handler
    }

    fun getResult(): Any? {
        synchronized(this) { early?.let { return it.getOrThrow() } }
        return callSuspending(delegate) {
            suspendCancellableCoroutine { target ->
                synchronized(this) {
                    val settled = early
                    if (settled != null) {
                        target.resumeWith(settled)
                    } else {
                        waiting = target
                        handlers.forEach { handler -> target.invokeOnCancellation { handler(it) } }
                    }
                }
            }
        }
    }
}

/** TimeoutCoroutine: a timeout of [time] ms for the suspended caller [uCont]. */
class TimeoutCoroutine(@JvmField val time: Long, @JvmField val uCont: Continuation<Any?>)

/** withTimeout's setupTimeout: runs a two-argument suspend lambda under [TimeoutCoroutine]'s timeout, resuming its caller. */
object Timeouts {
    @JvmStatic
    fun setupTimeout(timeout: TimeoutCoroutine, block: Function2<Any?, Any?, Any?>): Any? =
        callSuspending(timeout.uCont) { withTimeout(timeout.time) { block.runIn(this) } }
}
