/*
 * Runs many unrelated two-argument suspend bodies from one class, choosing each by the mode byte.
 * Calling the lambda runs invoke with a receiver and a completion. invoke casts the receiver to
 * the type the mode expects. create then builds a fresh instance that carries the captured values
 * and the receiver, and invokeSuspend runs that instance's body. Each body is a small state
 * machine: the invoked flag records that the body has reached its suspending call, so a later
 * resumption skips to the work after that call. firstArg and secondArg also hold locals that must
 * survive a suspension.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend lambda of arity two whose body is chosen by [mode]; the values it captures are kept
 * in [firstArg], [secondArg] and [thirdArg].
 */
@Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
class MultiSuspendLambda : BaseSuspendLambda, (Any?, Any?) -> Any? {
    /**
     * Selects which branch invoke, create and invokeSuspend take. It is fixed at construction and
     * handed on by create. Values 0 to 22 have their own branches, and any other value takes the
     * else branch, for which create passes 23.
     */
    @JvmField
    val mode: Byte

    /**
     * Set by every constructor, and create passes it to the new instance in every mode, cast to
     * that mode's type.
     */
    @JvmField
    val thirdArg: Any?

    @JvmField
    var firstArg: Any? = null

    /**
     * firstArg and secondArg hold captured values or the invoke receiver. Modes 14, 16, 21 and 22
     * overwrite them with state that must be read back after the body resumes.
     */
    @JvmField
    var secondArg: Any? = null

    /**
     * Becomes true just before a body makes its suspending call (mode 6 sets it before computing
     * bounds). From then on, invokeSuspend treats each call as a resumption: it rethrows any
     * failure carried in result and continues after the call.
     */
    @JvmField
    var invoked: Boolean = false

    /**
     * Form that copies all three captured values. The base is given arity 2, matching the (Any?,
     * Any?) -> Any? signature. create uses this form for modes 0, 1, 6, 8, 10, 13 and 15.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        continuation: Continuation<Any?>?,
        mode: Byte,
    ) : super(2, continuation) {
        this.mode = mode
        firstArg = first
        secondArg = second
        thirdArg = third
    }

    /**
     * Leaves firstArg null. create uses this form for modes that then put the invoke receiver into
     * firstArg through also, and for modes 16 and 21, which fill firstArg with their own saved
     * state.
     */
    constructor(
        second: Any?,
        third: Any?,
        continuation: Continuation<Any?>?,
        mode: Byte,
    ) : super(2, continuation) {
        this.mode = mode
        secondArg = second
        thirdArg = third
    }

    /**
     * Only thirdArg is captured. Modes 14 and 22 use this form, and their bodies fill firstArg and
     * secondArg themselves before suspending.
     */
    constructor(
        third: Any?,
        continuation: Continuation<Any?>?,
        mode: Byte,
    ) : super(2, continuation) {
        this.mode = mode
        thirdArg = third
    }

    /**
     * p1 is the receiver and p2 the completion. The cast on the receiver makes a wrong receiver
     * fail with ClassCastException before any body starts.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val value: Any? = when (mode.toInt()) {
            3 -> p1 as DraggableAnchors
            4 -> p1 as Pair<Any?, Any?>
            5 -> p1 as CoroutineScope
            9, 19 -> p1 as ActionScope
            11 -> p1 as MutationScope
            18 -> p1 as ScrollScope
            // These modes take an ordinary coroutine scope as receiver, and the else branch below
            // takes a producer scope.
            0, 1, 2, 6, 7, 8, 10, 12, 13, 14, 15, 16, 17, 20, 21, 22 -> p1 as CoroutineScope
            else -> p1 as ProducerScope<Any?>
        }
        // The new instance starts its body with Unit as the initial result. It returns either the
        // body's result or COROUTINE_SUSPENDED, which tells the caller that the completion will be
        // resumed later.
        return (create(p2 as Continuation<Any?>, value) as MultiSuspendLambda).invokeSuspend(Unit)
    }

    /**
     * Builds the instance whose body actually runs: the captured values are recast and passed on,
     * and completion becomes its continuation. Modes whose body reads the receiver store value in
     * the new firstArg. Modes 0, 1, 6, 8, 10, 13 and 15 instead copy their own firstArg, and modes
     * 14, 16, 21 and 22 ignore value.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val third = thirdArg
        return when (mode.toInt()) {
            0 -> MultiSuspendLambda(firstArg as InteractionEmitter?, secondArg as InteractionRecord?, third as CompletionCallback?, completion, 0)
            1 -> MultiSuspendLambda(firstArg as ((Any?, Any?) -> Any?)?, secondArg, third as CoroutineScope?, completion, 1)
            2 -> MultiSuspendLambda(secondArg as (() -> Any?)?, third as ((Any?, Any?) -> Any?)?, completion, 2)
                .also { it.firstArg = value }
            3 -> MultiSuspendLambda(secondArg as ((Any?, Any?, Any?) -> Any?)?, third as AnchoredDraggableState?, completion, 3)
                .also { it.firstArg = value }
            4 -> MultiSuspendLambda(secondArg as ((Any?, Any?, Any?, Any?) -> Any?)?, third as AnchoredDraggableState?, completion, 4)
                .also { it.firstArg = value }
            5 -> MultiSuspendLambda(secondArg as ObservedSource?, third as MutableState<Any?>?, completion, 5)
                .also { it.firstArg = value }
            6 -> MultiSuspendLambda(firstArg as ViewRequestNode?, secondArg as LayoutHandle?, third as BoundsProvider?, completion, 6)
            7 -> MultiSuspendLambda(secondArg as FlowCollector<Any?>?, third as ChannelBackedFlow?, completion, 7)
                .also { it.firstArg = value }
            8 -> MultiSuspendLambda(firstArg as Context?, secondArg as MutableState<Any?>?, third as MutableIntState?, completion, 8)
            9 -> MultiSuspendLambda(secondArg as ScrollController?, third as ((Any?, Any?) -> Any?)?, completion, 9)
                .also { it.firstArg = value }
            10 -> MultiSuspendLambda(firstArg as ScrollController?, secondArg as MutationPriority?, third as ((Any?, Any?) -> Any?)?, completion, 10)
            11 -> MultiSuspendLambda(secondArg as BlockRunner?, third as DragGestureNode?, completion, 11)
                .also { it.firstArg = value }
            12 -> MultiSuspendLambda(secondArg as DragGestureNode?, third as DragStoppedEvent?, completion, 12)
                .also { it.firstArg = value }
            13 -> MultiSuspendLambda(firstArg as InteractionEmitter?, secondArg as InteractionEntry?, third as CompletionCallback?, completion, 13)
            // Only the event channel is captured here, because the body stores the channel and its
            // iterator in firstArg and secondArg as it runs.
            14 -> MultiSuspendLambda(third as EventChannel?, completion, 14)
            15 -> MultiSuspendLambda(firstArg as SeekableTransitionState?, secondArg as MutableState<Any?>?, third as FloatState?, completion, 15)
            16 -> MultiSuspendLambda(secondArg as ((Any?, Any?) -> Any?)?, third as ProgressSource?, completion, 16)
            17 -> MultiSuspendLambda(secondArg as HotFlow?, third as FlowCollector<Any?>?, completion, 17)
                .also { it.firstArg = value }
            18 -> MultiSuspendLambda(secondArg as BlockRunner?, third as ScrollingLogic?, completion, 18)
                .also { it.firstArg = value }
            19 -> MultiSuspendLambda(secondArg as ScrollingLogic?, third as ((Any?, Any?) -> Any?)?, completion, 19)
                .also { it.firstArg = value }
            20 -> MultiSuspendLambda(secondArg as State<Any?>?, third as ValueListener?, completion, 20)
                .also { it.firstArg = value }
            21 -> MultiSuspendLambda(secondArg as SetLoader?, third as MutableState<Any?>?, completion, 21)
            22 -> MultiSuspendLambda(third as TransitionHandle?, completion, 22)
            else -> MultiSuspendLambda(secondArg as LayoutInfoTracker?, third as Context?, completion, 23)
                .also { it.firstArg = value }
        }
    }

    /**
     * Runs the body selected by mode. On the first call result is Unit. On a resumption it is the
     * value or failure from the suspended call, and throwOnFailure rethrows a failure in either
     * case. A body returns COROUTINE_SUSPENDED when its inner call suspends, and otherwise
     * finishes with Unit.
     */
    override fun invokeSuspend(result: Any?): Any? {
        when (mode.toInt()) {
            // Emits the captured record through the emitter, then runs the optional callback once
            // the emit has finished, whether it completed at once or after resuming.
            0 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val emitter = firstArg as InteractionEmitter
                    val record = secondArg as InteractionRecord
                    // Set before emitting so that a resumption from emit lands in the first branch
                    // and goes straight on to the callback.
                    invoked = true
                    if (emitter.emit(record, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // The callback may be null, in which case the body just finishes.
                val callback = thirdArg as CompletionCallback?
                callback?.run()
                return Unit
            }

            // Runs the captured block with the captured argument and then cancels the captured
            // scope with a CancelSignal.
            1 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val block = firstArg as (Any?, Any?) -> Any?
                    val argument = secondArg
                    invoked = true
                    if (block(argument, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Reached only after the block has completed. A failure from the block is thrown
                // before this point, so the scope is not cancelled in that case.
                CoroutineUtils.cancelScope(thirdArg as CoroutineScope, CancelSignal())
                return Unit
            }

            // Collects a flow built from the captured producer. Each value goes to a collector
            // that holds a shared holder, the receiver scope and the captured handler.
            2 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as CoroutineScope
                    // Starts empty and is shared only with the collector below.
                    val holder = Ref.ObjectRef<Any?>()
                    val flow = FlowFactory.fromProducer(secondArg as () -> Any?)
                    val collector = MultiCollector(holder, scope, thirdArg as (Any?, Any?) -> Any?, 0)
                    invoked = true
                    if (flow.collect(collector, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Calls the captured handler with the state's current target, the anchors received as
            // receiver, and this continuation.
            3 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val input = firstArg as DraggableAnchors
                    val handler = secondArg as (Any?, Any?, Any?) -> Any?
                    val target = (thirdArg as AnchoredDraggableState).target
                    invoked = true
                    if (handler(target, input, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Same as mode 3, but the receiver is a pair, and its second element becomes an extra
            // handler argument.
            4 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val pair = firstArg as Pair<Any?, Any?>
                    // The pair's first element must be a DraggableAnchors, and its second element is
                    // passed through untouched.
                    val input = pair.first as DraggableAnchors
                    val extra = pair.second
                    val handler = secondArg as (Any?, Any?, Any?, Any?) -> Any?
                    val target = (thirdArg as AnchoredDraggableState).target
                    invoked = true
                    if (handler(target, input, extra, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Collects a flow that reads from the observed source. Values go to a collector that
            // holds the receiver scope, the source and the captured mutable state.
            5 -> {
                val source = secondArg as ObservedSource
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val emitter = firstArg as CoroutineScope
                    val flow = FlowFactory.fromProducer(SourceReader(source, 2))
                    val collector = MultiCollector(emitter, source, thirdArg as MutableState<Any?>, 1)
                    invoked = true
                    if (flow.collect(collector, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Brings the requester's bounds into view in its scroll container. Nothing happens if
            // the bounds are null or already visible. Otherwise a cancellable waiter is queued as
            // a request, the container's animation is started if needed, and the body suspends
            // until the waiter is resumed or cancelled.
            6 -> {
                val requester = firstArg as ViewRequestNode
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val container = requester.scroller
                    // The provider is queried twice: once to decide whether scrolling is needed at
                    // all, and once for the bounds used to order the queued request.
                    val boundsProvider = RectProvider(requester, secondArg as LayoutHandle, thirdArg as BoundsProvider)
                    invoked = true
                    val bounds = boundsProvider.compute() as Bounds?
                    val outcome: Any?
                    if (bounds != null && !ScrollContainerNode.isVisibleDefault(container, bounds, 0L, 0L, 3)) {
                        // Built on the intercepted form of this continuation, so resuming the
                        // waiter resumes this body through its dispatcher.
                        val waiter = CancellableWaiter(1, CoroutineSupport.intercepted(this))
                        waiter.initCancellability()
                        val request = ViewRequest(boundsProvider, waiter)
                        val holder = container.requestHolder
                        val requests = holder.requests
                        val requestBounds = boundsProvider.compute() as Bounds?
                        if (requestBounds == null) {
                            // If the bounds became null since the first check, the waiter
                            // completes at once and nothing is queued.
                            waiter.resume(Unit)
                        } else {
                            waiter.invokeOnCancellation(MultiLambda(holder, request, 5))
                            // Queue the request behind the newest one it fits into, otherwise at the front.
                            run insert@{
                                // Walks the queued requests from the newest, the last index, down
                                // to index 0.
                                val range = RangeUtil.until(0, requests.size)
                                val first = range.first
                                var index = range.last
                                if (first <= index) {
                                    while (true) {
                                        // Each queued request's bounds are computed again now, and
                                        // a request whose bounds are null is passed over.
                                        val existing = (requests.content[index] as ViewRequest).currentBounds.compute() as Bounds?
                                        if (existing != null) {
                                            val overlap = requestBounds.intersect(existing)
                                            // The new bounds lie wholly inside the existing ones
                                            // when their intersection equals the new bounds, so
                                            // the new request goes right after that one. Example:
                                            // new bounds 10..20 inside existing 0..50 intersect to
                                            // 10..20, which matches.
                                            if (overlap == requestBounds) {
                                                requests.add(index + 1, request)
                                                return@insert
                                            }
                                            // The existing bounds are not inside the new ones
                                            // either, so queued waiters are cancelled with the
                                            // interruption before the walk continues.
                                            if (overlap != existing) {
                                                val interruption = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                                var cancelIndex = requests.size - 1
                                                if (cancelIndex <= index) {
                                                    while (true) {
                                                        (requests.content[index] as ViewRequest).waiter.cancel(interruption)
                                                        if (cancelIndex == index) {
                                                            break
                                                        }
                                                        cancelIndex++
                                                    }
                                                }
                                            }
                                        }
                                        // Stops after checking index 0, and otherwise steps to the
                                        // next older request.
                                        if (index == first) {
                                            break
                                        }
                                        index--
                                    }
                                }
                                // Reached only when no queued request contains the new one,
                                // including when the queue is empty.
                                requests.add(0, request)
                            }
                            // Starts the animation only when none is running, so a running
                            // animation is not restarted by a new request.
                            if (!container.isAnimating) {
                                container.startScrollAnimation(0L)
                            }
                        }
                        // The waiter's result is either COROUTINE_SUSPENDED or a completed value,
                        // and any completed value is reduced to Unit.
                        var waitResult = waiter.getResult()
                        if (waitResult != COROUTINE_SUSPENDED) {
                            waitResult = Unit
                        }
                        outcome = waitResult
                    } else {
                        outcome = Unit
                    }
                    if (outcome == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Produces a channel from the captured channel-backed flow in the receiver scope, and
            // emits all of its elements into the captured collector.
            7 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as CoroutineScope
                    val sink = secondArg as FlowCollector<Any?>
                    val channel = (thirdArg as ChannelBackedFlow).produce(scope)
                    invoked = true
                    val emitted = CoroutineUtils.emitAllFromChannel(sink, channel, true, this)
                    // A result that is not COROUTINE_SUSPENDED is turned into Unit first, so only
                    // a suspension returns early.
                    if ((if (emitted != COROUTINE_SUSPENDED) Unit else emitted) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            8 -> {
                // Counts the remaining seconds down while running and vibrates once it reaches zero.
                val running = secondArg as MutableState<Any?>
                val remaining = thirdArg as MutableIntState
                var outcome: Any?
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                    // On resumption the delay that just ended counts as one elapsed second, so the
                    // count drops before the loop checks it again.
                    remaining.intValue = remaining.intValue - 1
                } else {
                    throwOnFailure(result)
                }
                while (true) {
                    // The loop ends when the timer is no longer running or the count is at or
                    // below zero.
                    if (!(running.value as Boolean) || remaining.intValue <= 0) {
                        // Vibrates only when the count reached exactly zero while still running. A
                        // stop, or a count that went negative, ends without vibration. Example:
                        // from 3 while running, three one-second delays bring the count to 0, then
                        // running becomes false and the device vibrates.
                        if (running.value as Boolean && remaining.intValue == 0) {
                            running.value = false
                            val context = firstArg as Context
                            // API 31 and later get the default vibrator from VibratorManager, and
                            // earlier versions use the vibrator service directly.
                            val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= 31) {
                                (context.getSystemService("vibrator_manager") as VibratorManager).defaultVibrator
                            } else {
                                context.getSystemService("vibrator") as Vibrator
                            }
                            // Timings alternate off and on in milliseconds: no initial pause, then
                            // three 400 ms pulses separated by 200 ms gaps. The -1 means the
                            // pattern does not repeat.
                            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, 400L, 200L,
                                    400L, 200L, 400L), -1))
                        }
                        outcome = Unit
                        break
                    }
                    invoked = true
                    // Waits one second. If the delay finishes without suspending, the decrement
                    // below runs in the same pass.
                    if (Delays.delay(1000L, this) == COROUTINE_SUSPENDED) {
                        outcome = COROUTINE_SUSPENDED
                        break
                    }
                    remaining.intValue = remaining.intValue - 1
                }
                return outcome
            }

            // Runs the captured block in the action scope receiver while the controller's
            // inProgress state is true. The flag is reset to false when the block finishes or
            // fails.
            9 -> {
                val inProgress = (secondArg as ScrollController).inProgress
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    try {
                        throwOnFailure(result)
                    } catch (failure: Throwable) {
                        // A failure delivered on resumption also clears the flag before it
                        // propagates.
                        inProgress.value = false
                        throw failure
                    }
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as ActionScope
                    inProgress.value = true
                    try {
                        val block = thirdArg as (Any?, Any?) -> Any?
                        invoked = true
                        if (block(scope, this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (failure: Throwable) {
                        inProgress.value = false
                        throw failure
                    }
                }
                // Reached after the block succeeded, either directly or after a resumption.
                inProgress.value = false
                return Unit
            }

            // Wraps a mode 9 lambda for the controller and the captured block in a locked
            // mutation. The mutation uses the given priority and the controller's lock and
            // receiver, and this body waits for it.
            10 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val controller = firstArg as ScrollController
                    val lock = controller.lock
                    val receiver = controller.receiver
                    val priority = secondArg as MutationPriority
                    // Created with a null continuation. It receives one when it is later invoked
                    // with its action scope receiver.
                    val action = MultiSuspendLambda(controller, thirdArg as (Any?, Any?) -> Any?, null, 9)
                    invoked = true
                    if (CoroutineUtils.runInScope(LockedMutation(priority, lock, action, receiver, null), this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Hands the captured runner a block built from the mutation scope receiver and the
            // drag node, then waits for the runner.
            11 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as MutationScope
                    val runner = secondArg as BlockRunner
                    val node = thirdArg as DragGestureNode
                    val block = MultiLambda(scope, node, 9)
                    invoked = true
                    if (runner.runBlock(block, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Calls the node's drag-stopped handler with the receiver scope and the velocity
            // component along the node's orientation.
            12 -> {
                val node = secondArg as DragGestureNode
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as CoroutineScope
                    val onStopped = node.onDragStopped
                    // The packed velocity is multiplied by 1.0, so its value is unchanged.
                    val velocity = PackedVelocity.times(1.0f, (thirdArg as DragStoppedEvent).velocity)
                    val orientation = node.orientation
                    val defaults = GestureDefaults.value
                    // Vertical orientation reads the y component, and any other orientation reads
                    // x.
                    val amount = if (orientation == Orientation.Vertical) PackedVelocity.y(velocity) else PackedVelocity.x(velocity)
                    invoked = true
                    if (onStopped(scope, amount, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Same shape as mode 0 with an entry in place of a record: emit it, then run the
            // optional callback.
            13 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val emitter = firstArg as InteractionEmitter
                    val entry = secondArg as InteractionEntry
                    invoked = true
                    if (emitter.emit(entry, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                val callback = thirdArg as CompletionCallback?
                callback?.run()
                return Unit
            }

            14 -> {
                // Consumes the channel and sends pending snapshot apply notifications for each element.
                val resumed = invoked
                val iterator: EventChannelIterator?
                val channel: ReceiveChannel<Any?>
                // On resumption the channel and iterator saved before suspending are read back
                // from firstArg and secondArg.
                if (resumed) {
                    check(resumed) { "call to 'resume' before 'invoke' with coroutine" }
                    iterator = secondArg as EventChannelIterator
                    channel = firstArg as ReceiveChannel<Any?>
                } else {
                    throwOnFailure(result)
                    iterator = null
                    channel = thirdArg as EventChannel
                }
                try {
                    val activeIterator: EventChannelIterator
                    var hasNext: Any?
                    if (iterator != null) {
                        throwOnFailure(result)
                        activeIterator = iterator
                        // After a resumption, the result of the suspended hasNext call is the loop
                        // condition.
                        hasNext = result
                    } else {
                        activeIterator = EventChannelIterator(channel as EventChannel)
                        // Saved before each hasNext call so that a resumption continues with the
                        // same channel and iterator.
                        firstArg = channel
                        secondArg = activeIterator
                        invoked = true
                        hasNext = activeIterator.hasNext(this)
                        if (hasNext == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    while (hasNext as Boolean) {
                        // Each element acts only as a signal, and its value is discarded.
                        activeIterator.next() as Unit
                        GlobalSnapshotState.sent.set(false)
                        // Reads the current global snapshot's modified set under the globals lock.
                        // The global snapshot is advanced only when that set is non-null and
                        // non-empty.
                        val changed = synchronized(SnapshotGlobals.lock) {
                            val modified = SnapshotGlobals.currentGlobal.modified
                            modified != null && modified.isNotEmpty()
                        }
                        if (changed) {
                            SnapshotGlobals.advanceGlobal()
                        }
                        firstArg = channel
                        secondArg = activeIterator
                        invoked = true
                        hasNext = activeIterator.hasNext(this)
                        if (hasNext == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                } catch (failure: Throwable) {
                    // Any failure cancels the channel before being rethrown. A
                    // CancellationException is used as the cause as it is, and any other failure
                    // is wrapped as the cause of a new CancellationException.
                    var cause: CancellationException? = null
                    if (failure is CancellationException) {
                        cause = failure
                    }
                    if (cause == null) {
                        cause = CancellationException("Channel was consumed, consumer had failed")
                        cause.initCause(failure)
                    }
                    channel.cancel(cause)
                    throw failure
                }
                // Normal end, once hasNext returned false: the channel is cancelled with no cause.
                channel.cancel(null)
                return Unit
            }

            // With more than one entry, animates the transition toward the second-to-last entry at
            // the current progress value. With zero or one entry it returns Unit without
            // suspending.
            15 -> {
                val entries: State<Any?> = secondArg as MutableState<Any?>
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    if ((entries.value as List<*>).size > 1) {
                        // For a list of three entries this reads index 1, the entry just below the
                        // newest.
                        val previous = (entries.value as List<*>)[(entries.value as List<*>).size - 2] as NavEntry
                        val transition = firstArg as SeekableTransitionState
                        val progress = (thirdArg as FloatState).floatValue
                        invoked = true
                        if (transition.animateTo(progress, previous, this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                return Unit
            }

            // Hands the captured block a progress flow over the source's channel, then requires
            // that the flag passed to the flow's start marker was set by the time the block
            // finished.
            16 -> {
                val flag: Ref.BooleanRef
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    flag = firstArg as Ref.BooleanRef
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    flag = Ref.BooleanRef()
                    val block = secondArg as (Any?, Any?) -> Any?
                    val channel = (thirdArg as ProgressSource).channel as EventChannel
                    val channelFlow = ChannelFlowAdapter(channel, true)
                    val onStart = StartMarker(flag, null)
                    val progressFlow = StartNotifyingFlow(channelFlow, onStart)
                    // Saved so that the check after a resumption reads the same flag the flow was
                    // given.
                    firstArg = flag
                    invoked = true
                    if (block(progressFlow, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Throws IllegalStateException with this message when the block finished without
                // the flag being set.
                check(flag.element) { "You must collect the progress flow" }
                return Unit
            }

            // Starts collecting the hot flow in the receiver scope and returns COROUTINE_SUSPENDED
            // on the first call whatever collect did. A later resumption finishes with Unit.
            17 -> {
                val outcome: Any?
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                    outcome = Unit
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as CoroutineScope
                    val flow = secondArg as HotFlow
                    val collector = thirdArg as FlowCollector<Any?>
                    invoked = true
                    // The return value of collect is not used.
                    flow.collect(scope, collector, this)
                    outcome = COROUTINE_SUSPENDED
                }
                return outcome
            }

            // Hands the captured runner a block built from the scroll scope receiver and the
            // scrolling logic, then waits for the runner.
            18 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as ScrollScope
                    val runner = secondArg as BlockRunner
                    val logic = thirdArg as ScrollingLogic
                    val block = MultiLambda(scope, logic, 26)
                    invoked = true
                    if (runner.runBlock(block, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Stores the action scope receiver on the scrolling logic, then runs the captured
            // block with the logic's scroll scope.
            19 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val actionScope = firstArg as ActionScope
                    val logic = secondArg as ScrollingLogic
                    // Assigned before scrollScope is read and the block runs.
                    logic.actionScope = actionScope
                    val block = thirdArg as (Any?, Any?) -> Any?
                    val scrollScope = logic.scrollScope
                    invoked = true
                    if (block(scrollScope, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Collects a flow that reads the captured state. Values go to a collector built from
            // the listener and the receiver scope.
            20 -> {
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = firstArg as CoroutineScope
                    val state = secondArg as State<Any?>
                    val flow = FlowFactory.fromProducer(StateReader(state, 9))
                    val collector = ValueCollector(6, thirdArg as ValueListener, scope, false)
                    invoked = true
                    if (flow.collect(collector, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Loads a set with the captured loader and writes it into the target state. The target
            // is kept in firstArg so a resumed call can still reach it.
            21 -> {
                val loaded: Any?
                val target: MutableState<Any?>
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    target = firstArg as MutableState<Any?>
                    throwOnFailure(result)
                    // On resumption the loaded set arrives as result.
                    loaded = result
                } else {
                    throwOnFailure(result)
                    target = thirdArg as MutableState<Any?>
                    val loader = secondArg as SetLoader
                    firstArg = target
                    invoked = true
                    loaded = loader.load(this)
                    if (loaded == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // A loaded value that is not a Set fails here with ClassCastException.
                target.value = loaded as Set<*>
                return Unit
            }

            // Registers read observation for the transition and acquires its mutex. While holding
            // the mutex it copies the target value into currentValue, resumes any pending waiter
            // with that value and clears the waiter.
            22 -> {
                var handle = thirdArg as TransitionHandle
                val lock: SuspendMutex
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    // On resumption, the handle and lock saved before suspending are restored from
                    // secondArg and firstArg.
                    handle = secondArg as TransitionHandle
                    lock = firstArg as SuspendMutex
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val transition = handle as SeekableTransitionState
                    (ObserverRegistry.observer.value as SnapshotStateObserver).observeReads(transition, ObserverRegistry.onChange, transition.block)
                    lock = transition.mutex
                    firstArg = lock
                    secondArg = handle
                    invoked = true
                    // Suspends until the mutex is acquired, and everything in the try block runs
                    // while holding it.
                    if (lock.lock(this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                try {
                    (handle as SeekableTransitionState).currentValue = (handle as SeekableTransitionState).target.value
                    val waiter = (handle as SeekableTransitionState).pendingWaiter
                    if (waiter != null) {
                        waiter.resume((handle as SeekableTransitionState).target.value)
                    }
                    (handle as SeekableTransitionState).pendingWaiter = null
                } finally {
                    // The mutex is released even if the update throws.
                    lock.unlock(null)
                }
                return Unit
            }

            else -> {
                // Registers a forwarder that passes layout information into the producer with the
                // tracker's backend, using a direct executor. It then keeps the producer open
                // until the channel closes.
                val tracker = secondArg as LayoutInfoTracker
                if (invoked) {
                    check(invoked) { "call to 'resume' before 'invoke' with coroutine" }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val producer = firstArg as ProducerScope<Any?>
                    val forwarder = LayoutInfoForwarder(producer)
                    (tracker.backend as LayoutBackend).registerCallback(thirdArg as Context, DirectExecutor(), forwarder)
                    val unregister = UnregisterAction(tracker, forwarder)
                    invoked = true
                    // awaitClose suspends until the producer's channel is closed or cancelled,
                    // then runs the unregister action built from the tracker and forwarder.
                    if (CoroutineSupport.awaitClose(producer, unregister, this) == COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
        }
    }
}
