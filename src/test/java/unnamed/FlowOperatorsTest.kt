/*
 * Tests flow and coroutine building blocks: a channel-backed producer, a completion action after
 * an upstream, a latest-value transform, and lambdas that send into a channel. The top-level
 * helpers start and call raw suspend lambda objects, which are reached only as Function1/Function2
 * instances. waitUntil polls a condition every 5 ms under a timeout.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The completion a lambda template holds before it is started (Kotlin's own templates hold null). */
val lambdaTemplate: Continuation<Any?> = Continuation<Any?>(EmptyCoroutineContext) {}

/** Starts a two-argument suspend lambda in this scope through CoroutineBuilders.start (launch). */
fun CoroutineScope.start(block: Function2<Any?, Any?, Any?>): Job = CoroutineBuilders.start(this, null, block, 3)

/** Launches a suspend lambda object (a Function2 taking the scope, or a Function1) in this scope. */
@Suppress("UNCHECKED_CAST")
fun CoroutineScope.launchLambda(lambda: Any) = launch {
    // A Function2 gets the launched coroutine's scope as its receiver; anything else is called
    // with no arguments. The unchecked casts only fail when the lambda is invoked.
    if (lambda is Function2<*, *, *>) (lambda as suspend CoroutineScope.() -> Unit)(this) else (lambda as suspend () -> Any?)()
}

/** Waits (up to 5 s) until [check] holds. */
suspend fun waitUntil(check: () -> Boolean) = withTimeout(5000) { while (!check()) delay(5) }

@RunWith(RobolectricTestRunner::class)
class FlowOperatorsTest {
    @Test
    fun channelFlowProducerDeliversEveryValueInBothVariants() = runBlocking {
        // Variant 0 wraps an existing flow and variant 1 runs a collector block; both must deliver
        // every value in order.
        assertEquals(listOf(1, 2, 3), ChannelFlowProducer(flowOf(1, 2, 3), 0).toList())
        val block: suspend FlowCollector<Any?>.() -> Unit = { emit("a"); emit("b") }
        assertEquals(listOf("a", "b"), ChannelFlowProducer(block, 1).toList())
    }

    @Test
    fun completionRunsItsActionOnceAfterTheUpstreamEndsOrFails() = runBlocking {
        val log = ArrayList<String>()
        // The action suspends before it finishes, so the collector must wait for it.
        val action = CompletionAction { cause -> delay(20); log += "action ${cause?.message}"; emit("tail") }
        // The action emits "tail" after the upstream's values, so it is collected last.
        // "collected" is logged only once toList returns, after the suspended action has finished.
        val values = ResourceScopeRunner(UpstreamFlow(flowOf(1, 2)), action).toList()
        log += "collected"
        assertEquals(listOf(1, 2, "tail"), values)
        assertEquals(listOf("action null", "collected"), log)

        val failing = ResourceScopeRunner(UpstreamFlow(flow { emit(1); throw IllegalStateException("boom") }), action)
        // When the upstream throws, the action runs once with that cause and the exception still
        // reaches the collector.
        assertEquals("boom", runCatching { failing.toList() }.exceptionOrNull()?.message)
        assertEquals(listOf("action null", "collected", "action boom"), log)
    }

    @Test
    fun transformLatestCancelsThePreviousRunForANewValue() = runBlocking {
        val upstream = flow { emit(1); emit(2); delay(60); emit(3) }
        val latest = LatestTransformFlow(upstream) { sink, value ->
            sink.emit("start $value")
            delay(20)
            sink.emit("end $value")
        }
        // 1 and 2 arrive back to back, so the run for 1 is cancelled during its 20 ms delay after
        // "start 1". The run for 2 finishes inside the upstream's 60 ms pause, and 3 runs to its
        // end.
        assertEquals(listOf("start 1", "start 2", "end 2", "start 3", "end 3"), latest.toList())
    }

    @Test
    fun retryAndDualModeLambdasSendWhatTheyCarry() = runBlocking {
        val channel = Channel<Any?>(Channel.UNLIMITED)
        RetryCoroutine(RequestRepository(channel), 2, RetryRequest("photo")).invoke(this)
        DualModeSuspendLambda(Target(channel), Source("s")).invoke(this)
        DualModeSuspendLambda(Source("s"), Target(channel)).invoke(this)
        // The channel must hold the retry's (2, "photo") pair, then the bare Source from the
        // Target-first lambda, then the wrapped Source from the Source-first one.
        assertEquals(listOf(2 to "photo", Source("s"), SourceWrapper(Source("s"))), List(3) { channel.receive() })
    }
}
