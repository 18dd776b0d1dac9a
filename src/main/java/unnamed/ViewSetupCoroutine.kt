/*
 * Runs one of three coroutine bodies, chosen by mode, as a resumable two-argument lambda. invoke
 * hands its scope and continuation to create, which copies the captured fields into a fresh
 * instance and stores the scope in started. The new instance is then started with Unit. label
 * records that the first suspending call has been made. The generic fields hold different types in
 * each mode, so each body casts them on use.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Two-argument suspend lambda with three variants. Mode 0 iterates a RawReceiveChannel and calls CoroutineBuilders.start per element.
 * Mode 1 calls ForEachGesture.awaitEachGesture with TapGestureBlock. Mode 2 sets up from the View and always runs cleanup. `started`
 * holds the scope argument, and in mode 2 it later holds the Job.
 */
class ViewSetupCoroutine : BaseSuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * False until the first suspending call. Every resume path expects it to be true.
     */
    var label: Boolean = false
    var started: Any? = null
    val mode: Byte
    /**
     * Holds the channel in mode 0, the gesture Function3 in mode 1 and the WindowRecomposer in
     * mode 2.
     */
    val scope: Any?
    val value: Any?
    val first: Any?
    val second: Any?
    var third: Any? = null

    /**
     * Used by create for modes 1 and 2. The arguments go to third, scope, value, first and second
     * in that order. So third is the PointerInputScope in mode 1 and the ObjectRef holding a
     * MotionDurationScale in mode 2.
     */
    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, fourthArg: Any?, fifthArg: Any?, completion: Continuation<Any?>?, variant: Byte) : super(2, completion) {
        mode = variant
        third = firstArg
        scope = secondArg
        value = thirdArg
        first = fourthArg
        second = fifthArg
    }

    /**
     * Mode 0 only. `third` stays null until invokeSuspend stores the iterator there.
     */
    constructor(channel: RawReceiveChannel?, animatable: Animatable?, shown: MutableState<Any?>?, settled: MutableState<Any?>?, completion: Continuation<Any?>?) : super(2, completion) {
        mode = 0
        scope = channel
        value = animatable
        first = shown
        second = settled
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a CoroutineScope or null. It becomes started in the new instance.
        val scope = p1 as CoroutineScope?
        val cont = p2 as Continuation<Any?>?
        return when (mode.toInt()) {
            0 -> (create(cont, scope) as ViewSetupCoroutine).invokeSuspend(Unit)
            1 -> (create(cont, scope) as ViewSetupCoroutine).invokeSuspend(Unit)
            else -> (create(cont, scope) as ViewSetupCoroutine).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        val mode = this.mode.toInt()
        return when (mode) {
            0 -> {
                // Mode 0 copies the channel, the Animatable and both states, but not third, so
                // each new instance gets its own iterator.
                val created = ViewSetupCoroutine(scope as RawReceiveChannel?, value as Animatable?, first as MutableState<Any?>?, second as MutableState<Any?>?, completion)
                created.started = receiver
                created
            }
            1 -> {
                val created = ViewSetupCoroutine(
                    third as PointerInputScope?, scope as Function3<Any?, Any?, Any?, Any?>?, value as Function1<Any?, Any?>?, first as Function1<Any?, Any?>?, second as Function1<Any?, Any?>?, completion, 1
                )
                created.started = receiver
                created
            }
            else -> {
                // Mode 2 hands over the ObjectRef itself, not its element, so the element is read
                // only when invokeSuspend runs.
                val created = ViewSetupCoroutine(
                    third as Ref.ObjectRef<Any?>?, scope as WindowRecomposer?, value as LifecycleOwner?, first as LifecycleEventObserver?, second as View?, completion, 2
                )
                created.started = receiver
                created
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val mode = this.mode.toInt()
        val suspended = COROUTINE_SUSPENDED
        when (mode) {
            0 -> {
                // Launches one child job per element received from the channel
                val channel = scope as RawReceiveChannel
                val started = this.label
                val iterator: RawChannelIterator
                val launchScope: CoroutineScope?
                var next: Any?
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Resume path: restores the iterator and scope saved before suspending. result
                    // is the Boolean answer from hasNextRaw.
                    iterator = this.third as RawChannelIterator
                    launchScope = this.started as CoroutineScope?
                    throwOnFailure(result)
                    next = result
                } else {
                    throwOnFailure(result)
                    launchScope = this.started as CoroutineScope?
                    iterator = channel.iterator()
                    this.started = launchScope
                    this.third = iterator
                    this.label = true
                    // hasNextRaw either answers at once with a Boolean or suspends and later
                    // resumes this object with that Boolean.
                    next = iterator.hasNextRaw(this)
                    if (next === suspended) {
                        return suspended
                    }
                }
                do {
                    // A false answer from hasNextRaw ends the loop and completes the coroutine
                    // with Unit.
                    if (!(next as Boolean)) {
                        return Unit
                    }
                    val element = iterator.next()
                    // The value from channel.tryReceiveRaw() is used in place of the element unless it is a FailedChannelResult,
                    // which counts as none.
                    var pending = channel.tryReceiveRaw()
                    if (pending is FailedChannelResult) {
                        pending = null
                    }
                    // For example, if the iterator yields A while B can already be received, B is
                    // launched and A is not used. If nothing can be received, A itself is
                    // launched.
                    val item = pending ?: element
                    CoroutineBuilders.start(launchScope, null, ShowAndSettleLambda(item, value as Animatable?, first as MutableState<Any?>?, second as MutableState<Any?>?, null, 1), 3)
                    // Written on every pass before hasNextRaw(this) so that a resume continues with the
                    // same iterator and scope.
                    this.started = launchScope
                    this.third = iterator
                    this.label = true
                    next = iterator.hasNextRaw(this)
                } while (next !== suspended)
                // Reached only when hasNextRaw suspends. The resume re-enters the loop through the
                // label check above.
                return suspended
            }
            1 -> {
                val pointerScope = this.third as PointerInputScope?
                val started = this.label
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val launchScope = this.started as CoroutineScope?
                    val pressScope = PressGestureScopeImpl(pointerScope)
                    // TapGestureBlock captures the launch scope, all four callbacks and a press
                    // scope built on the pointer scope.
                    val tapBlock = TapGestureBlock(launchScope, scope as Function3<Any?, Any?, Any?, Any?>?, value as Function1<Any?, Any?>?, first as Function1<Any?, Any?>?, second as Function1<Any?, Any?>?, pressScope, null)
                    this.label = true
                    // The coroutine completes only when awaitEachGesture returns without
                    // suspending or resumes this object.
                    if (ForEachGesture.awaitEachGesture(pointerScope, tapBlock, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                val observer = first as LifecycleEventObserver?
                val lifecycleOwner = value as LifecycleOwner
                val started = this.label
                var scaleJob: Job? = null
                if (!started) {
                    throwOnFailure(result)
                    val launchScope = this.started as CoroutineScope?
                    val next: Any?
                    try {
                        // A null durationScale skips both update and CoroutineBuilders.start. scaleJob then stays null, and cleanup only
                        // runs lifecycleOwner.getLifecycle().removeObserver(observer).
                        val durationScale = (this.third as Ref.ObjectRef<*>).element as MotionDurationScale?
                        if (durationScale != null) {
                            // The animation scale flow is looked up from the application context
                            // of the View held in second.
                            val scaleFlow = AnimationScaleFlows.getAnimationScaleFlowFor((second as View).context.applicationContext)
                            // scaleFlow.value must be a Number, or this cast throws.
                            val floatValue = (scaleFlow.value as Number).toFloat()
                            // The current value is written to durationScale before
                            // FollowScaleOrProduceLambda is launched with the same flow and scale.
                            durationScale.scaleFactor.update(floatValue)
                            scaleJob = CoroutineBuilders.start(launchScope, null, FollowScaleOrProduceLambda(scaleFlow, durationScale, null, 26), 3)
                        } else {
                            scaleJob = null
                        }
                        // scope must hold a WindowRecomposer in this mode. Otherwise this cast
                        // throws inside the try, and the catch runs cleanup.
                        val recomposer = scope as WindowRecomposer
                        // scaleJob is kept in `started` before suspending so that the resume path can
                        // still call scaleJob.cancel(null).
                        this.started = scaleJob
                        this.label = true
                        val recomposeBody = RecomposeAndApplyBody(recomposer, null)
                        // The frame clock comes from this coroutine's own context and goes to
                        // RecompositionRunner along with the recomposer and its recompose body.
                        val frameClock = FrameClockRef.of(this.context)
                        // The runner runs with the recomposer's broadcastFrameClock as its
                        // context. If it finishes without suspending, control falls through to the
                        // cleanup below.
                        next = CoroutineUtils.runWithContext(recomposer.broadcastFrameClock, RecompositionRunner(recomposer, recomposeBody, frameClock, null), this)
                    } catch (e: Throwable) {
                        // Cleanup runs in the same order on a throw as on a normal exit:
                        // scaleJob.cancel(null), then lifecycleOwner.getLifecycle().removeObserver(observer).
                        scaleJob?.cancel(null)
                        lifecycleOwner.getLifecycle().removeObserver(observer)
                        throw e
                    }
                    if (next === suspended) {
                        return suspended
                    }
                } else {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Resume path: reads back the Job stored before suspending. It is null when
                    // there was no duration scale.
                    scaleJob = this.started as Job?
                    try {
                        throwOnFailure(result)
                    } catch (e: Throwable) {
                        scaleJob?.cancel(null)
                        lifecycleOwner.getLifecycle().removeObserver(observer)
                        throw e
                    }
                }
                // Reached when the recomposition call returns without suspending, or after a
                // successful resume. scaleJob may be null here.
                scaleJob?.cancel(null)
                lifecycleOwner.getLifecycle().removeObserver(observer)
                return Unit
            }
        }
    }
}
