// Stands in for kotlinx.coroutines flow internals (onCompletion, transformLatest, channel flows, snapshotFlow collectors), handing on to the real ones.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The upstream flow of onCompletion; collectRaw collects it with an explicit continuation. */
class UpstreamFlow(private val flow: Flow<Any?>) {
    fun collectRaw(collector: FlowCollector<Any?>?, cont: Continuation<Any?>): Any? = callSuspending(cont) { flow.collect(collector!!) }
}

/** The onCompletion action `suspend FlowCollector.(cause) -> Unit`; invokeRaw runs it with an explicit continuation. */
class CompletionAction(private val action: suspend FlowCollector<Any?>.(Throwable?) -> Unit) {
    fun invokeRaw(collector: FlowCollector<Any?>, cause: Throwable?, cont: Continuation<Any?>): Any? =
        callSuspending(cont) { collector.action(cause) }
}

/** The frame of ResourceScopeRunner.collectRaw: result, label (the high bit marks a resume), spilled and collector saved across a suspension. */
class ResourceScopeRunnerFrame(@JvmField val runner: ResourceScopeRunner, completion: Continuation<Any?>?) : BaseContinuation(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var spilled: Any? = null
    @JvmField var collector: FlowCollector<Any?>? = null
    @JvmField val collectContext: CoroutineContext = context

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return runner.collectRaw(null, this)
    }
}

/** transformLatest: each new upstream value cancels the running transform and starts one for the value. */
class LatestTransformFlow(val upstream: Flow<Any?>, val transform: Transform) : Flow<Any?> {
    fun interface Transform {
        suspend fun call(sink: ValueSink, value: Any?)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) =
        channelFlow { FlingCoroutineFactory(this@LatestTransformFlow, ValueSink(this)).invoke(this) }
            .collect(collector)
}

/** The downstream side of a channel flow: each emitted value is sent into the channel. */
class ValueSink(private val channel: SendChannel<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = channel.send(value)
}

/** transformLatest's collector: cancels and joins the previous run, then starts one for [value]. */
class LatestValueCollector(
    private val latest: Ref.ObjectRef<Any?>,
    private val scope: CoroutineScope,
    private val owner: LatestTransformFlow,
    private val sink: ValueSink,
    private val tag: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (latest.element as Job?)?.let {
            // kotlinx's transformLatest cancels with its own internal ChildCancelledException,
            // which carries this message, but this stub uses a plain CancellationException, so
            // only the message matches.
            it.cancel(java.util.concurrent.CancellationException("Child of the scoped flow was cancelled"))
            it.join()
        }
        latest.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            FlingCoroutine(owner, sink, value).invoke(this)
        }
    }
}

/** A request retried under an attempt number; the repository sends (attempt, target) to its channel. */
class RetryRequest(val target: Any?)

class RequestRepository(private val channel: SendChannel<Any?>) {
    suspend fun emitValue(attempt: Int, target: Any?) = channel.send(attempt to target)
}

/** A channel's sending side, the value sent and its wrapped form. */
class Target(private val channel: SendChannel<Any?>) {
    suspend fun send(value: Any?) = channel.send(value)
}

data class Source(val value: Any?)

data class SourceWrapper(val source: Source)

/** Merged flow collectors: 0 restarts a block for each value (previous run cancelled), 1 writes each value to a state. */
class MultiCollector(private val first: Any?, private val second: Any?, private val third: Any?, private val tag: Int) :
    FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        if (tag == 1) {
            (third as MutableState<Any?>).value = value
            return
        }
        val holder = first as Ref.ObjectRef<Any?>
        (holder.element as Job?)?.let {
            it.cancel(CancelSignal())
            it.join()
        }
        holder.element = (second as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED) {
            (MultiSuspendLambda(third, value, second, null, 1) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}

/** The receiver of a state-producing block (MultiSuspendLambda 5). */

/** A state observed through snapshotFlow; SourceReader reads it. */
class ObservedSource(val state: State<Any?>)

class SourceReader(private val source: ObservedSource, private val tag: Int) : () -> Any? {
    override fun invoke(): Any? = source.state.value
}

/** `{ state.value }` for snapshotFlow. */
class StateReader(private val state: State<Any?>, private val tag: Int) : () -> Any? {
    override fun invoke(): Any? = state.value
}

fun interface ValueListener {
    fun onValue(value: Any?)
}

/** Hands each collected value to [listener]. */
class ValueCollector(private val tag: Int, private val listener: ValueListener, private val scope: CoroutineScope, private val flag: Boolean) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = listener.onValue(value)
}

/** ChannelFlow: the producer runs in the collector's scope and its channel is emitted (MultiSuspendLambda 7). */
class ChannelBackedFlow(private val block: suspend ProducerScope<Any?>.() -> Unit) : Flow<Any?> {
    /**
     * kotlinx's ChannelFlow produces with its own context, a buffered channel by default and an
     * atomic start, but this stub takes produce's defaults: the scope's context, a rendezvous
     * channel and a default start.
     */
    fun produce(scope: CoroutineScope): ReceiveChannel<Any?> = scope.produce(block = block)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) = coroutineScope {
        (MultiSuspendLambda(collector, this@ChannelBackedFlow, null, 7) as suspend CoroutineScope.() -> Unit)(this)
    }
}

/** A hot flow whose collect never ends normally. */
class HotFlow(private val flow: SharedFlow<Any?>) {
    fun collect(scope: CoroutineScope, collector: FlowCollector<Any?>, cont: Continuation<Any?>): Any? =
        callSuspending(cont) { flow.collect(collector) }
}

/** A channel as a flow, consumed or only received. */
class ChannelFlowAdapter(channel: ReceiveChannel<Any?>, consume: Boolean) :
    Flow<Any?> by (if (consume) channel.consumeAsFlow() else channel.receiveAsFlow())

/** The onCompletion action that marks the progress flow as collected. */
class StartMarker(private val flag: Ref.BooleanRef, completion: Continuation<Any?>?) {
    fun mark() {
        flag.element = true
    }
}

class StartNotifyingFlow(flow: Flow<Any?>, marker: StartMarker) : Flow<Any?> by flow.onCompletion({ marker.mark() })

/** An owner whose flow (source.flow()) is collected by SuspendLambda2 label 0 into a TrackingCollector. */
class FlowOwner(flow: Flow<Any?>) {
    @JvmField val source = FlowHandle(flow)
    @JvmField val received = ArrayList<Any?>()

    /** A handle whose flow() gives the flow as a ContinuationFlow. */
    class FlowHandle(private val flow: Flow<Any?>) {
        fun flow(): ContinuationFlow = object : ContinuationFlow {
            override fun collectRaw(downstream: FlowCollector<Any?>?, completion: Continuation<Any?>?): Any? = callSuspending(completion!!) { flow.collect(downstream!!) }
        }
    }
}

/** Label 0's collector: the latest value, the one before and the count in three refs, and each value to the owner. */
class TrackingCollector(private val latest: Ref.ObjectRef<Any?>, private val previous: Ref.ObjectRef<Any?>, private val count: Ref.ObjectRef<Any?>, private val owner: FlowOwner, private val tag: Byte) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        previous.element = latest.element
        latest.element = value
        count.element = ((count.element as Int?) ?: 0) + 1
        owner.received += value
    }
}

/** An interaction owner: interactions holds its interaction flow, latest the last interaction collected. */
class InteractionOwner(flow: Flow<Any?>) {
    @JvmField val interactions = FlowOwner.FlowHandle(flow)
    @JvmField val latest: MutableState<Any?> = androidx.compose.runtime.mutableStateOf(null)
}

/** The interactions collected so far. */
class CollectedInteractions {
    @JvmField val items = ArrayList<Any?>()
}

/** Label 12's collector: keeps each interaction in the holder and the latest in the owner. */
class InteractionCollector(private val tag: Byte, private val holder: CollectedInteractions, private val owner: InteractionOwner, private val flag: Boolean) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        holder.items += value
        owner.latest.value = value
    }
}
