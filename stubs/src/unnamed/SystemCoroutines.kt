// Stands in for activity, lifecycle, androidx.window, compose-ui window-recomposer and material3 tooltip internals that the first commit's coroutines drive.
package unnamed

import android.content.Context
import android.database.ContentObserver
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.Executor
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** OnBackPressedCallback: isEnabled, and the enabled-changed callback. */
open class OnBackPressedCallback(@JvmField var isEnabled: Boolean) {
    /**
     * Setting isEnabled in this stub never calls this callback, unlike androidx.activity's
     * OnBackPressedCallback, whose isEnabled setter invokes it on each change.
     */
    @JvmField var enabledChangedCallback: Function0<Any?>? = null
}

/** The predictive back handler's callback: a started gesture hands its progress to [onBack] through a ProgressSource. */
class PredictiveBackHandlerCallback(enabled: Boolean, private val scope: CoroutineScope, private val onBack: suspend (Flow<Any?>) -> Unit) : OnBackPressedCallback(enabled) {
    var progress: ProgressSource? = null

    fun started() {
        if (isEnabled) progress = ProgressSource(scope, onBack)
    }

    fun progressed(event: Any?) {
        progress?.channel?.trySend(event)
    }

    fun invoked() {
        progress?.channel?.close()
    }
}

/** OnBackInstance: the back events' channel, collected by [onBack] in a launched MultiSuspendLambda 16. */
class ProgressSource(scope: CoroutineScope, onBack: suspend (Flow<Any?>) -> Unit) {
    @JvmField val channel = EventChannel(Channel.BUFFERED)

    @Suppress("UNCHECKED_CAST")
    val job = scope.launch { (MultiSuspendLambda(onBack, this@ProgressSource, null, 16) as suspend CoroutineScope.() -> Unit)(this) }
}

/** A callbackFlow's producer. */

class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}

/** The window layout callback: each layout info goes into the producer. */
class LayoutInfoForwarder(private val producer: ProducerScope<Any?>) : Consumer<Any?> {
    override fun accept(info: Any?) {
        producer.trySend(info)
    }
}

/** WindowBackend: registered callbacks get the window's layout info (its bounds) now and on each layout change. */
class LayoutBackend {
    private val callbacks = LinkedHashMap<Consumer<Any?>, Pair<Context, Executor>>()

    @Synchronized
    fun registerCallback(context: Context, executor: Executor, callback: Consumer<Any?>) {
        callbacks[callback] = context to executor
        executor.execute { callback.accept(layoutInfo(context)) }
    }

    @Synchronized
    fun unregisterCallback(callback: Consumer<Any?>) {
        callbacks.remove(callback)
    }

    @Synchronized
    fun hasCallbacks() = callbacks.isNotEmpty()

    @Synchronized
    fun onLayoutChanged() = callbacks.forEach { (callback, target) -> target.second.execute { callback.accept(layoutInfo(target.first)) } }

    /**
     * Layout info in this stub is only a Rect of the display's pixel size, unlike androidx.window,
     * which delivers a WindowLayoutInfo listing the window's display features such as folds.
     */
    private fun layoutInfo(context: Context) =
        context.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
}

class LayoutInfoTracker(@JvmField val backend: Any = LayoutBackend())

/** awaitClose's action: the forwarder is unregistered. */
class UnregisterAction(private val tracker: LayoutInfoTracker, private val forwarder: LayoutInfoForwarder) : () -> Unit {
    override fun invoke() = (tracker.backend as LayoutBackend).unregisterCallback(forwarder)
}

/** Lifecycle.State, in order. */
enum class LifecycleState { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

/** LifecycleEventObserver. */
fun interface LifecycleEventObserver {
    fun onStateChanged(lifecycle: Lifecycle, state: LifecycleState)
}

/** Lifecycle: its current state and observers; moveTo notifies them. */
class Lifecycle(@JvmField var currentState: LifecycleState) {
    val observers = ArrayList<LifecycleEventObserver>()

    fun addObserver(observer: LifecycleEventObserver) {
        // A new observer here hears nothing until the next moveTo, unlike androidx.lifecycle's
        // LifecycleRegistry, which at once dispatches the events that bring it up to the current
        // state.
        observers += observer
    }

    fun removeObserver(observer: LifecycleEventObserver?) {
        observers.remove(observer)
    }

    fun moveTo(state: LifecycleState) {
        currentState = state
        // Observers are told even when the state is unchanged and get the state itself, unlike
        // LifecycleRegistry, which ignores a move to its current state and hands observers a
        // LifecycleOwner and an event.
        observers.toList().forEach { it.onStateChanged(this, state) }
    }
}

/** LifecycleOwner. */
class LifecycleOwner(private val lifecycle: Lifecycle) {
    fun getLifecycle(): Lifecycle = lifecycle
}

/** LifecycleCoroutineScope: cancelled and unregistered once its lifecycle is destroyed. */
class LifecycleCoroutineScope(@JvmField val lifecycle: Lifecycle, override val coroutineContext: CoroutineContext) : CoroutineScope, LifecycleEventObserver {
    override fun onStateChanged(lifecycle: Lifecycle, state: LifecycleState) {
        if (state <= LifecycleState.DESTROYED) {
            lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}

/** The window's Recomposer; its own broadcast frame clock lives inside the real Recomposer, so broadcastFrameClock adds nothing. */
class WindowRecomposer(val recomposer: Recomposer) {
    @JvmField val broadcastFrameClock: CoroutineContext = EmptyCoroutineContext
}

/** runRecomposeAndApplyChanges' body. */
class RecomposeAndApplyBody(private val owner: WindowRecomposer, completion: Continuation<Any?>?) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? = callSuspending(second as Continuation<Any?>) { owner.recomposer.runRecomposeAndApplyChanges() }
}

/** The recomposition runner: runs [body] under the parent frame clock. */
class RecompositionRunner(private val owner: WindowRecomposer, private val body: RecomposeAndApplyBody, private val clock: FrameClockRef, completion: Continuation<Any?>?) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? =
        callSuspending(second as Continuation<Any?>) { withContext(clock.clock) { body.runIn(this) } }
}

/** MotionDurationScale: scaleFactor holds the scale factor. */
class MotionDurationScale {
    @JvmField val scaleFactor = Scale()

    class Scale {
        var value by mutableFloatStateOf(1f)

        fun update(scale: Float) {
            value = scale
        }
    }
}

/** The system animator duration scale of a context, kept current by a settings observer. */
object AnimationScaleFlows {
    private val flows = HashMap<Context, MutableStateFlow<Float>>()

    @JvmStatic
    fun getAnimationScaleFlowFor(context: Context): StateFlow<Float> = synchronized(flows) {
        flows.getOrPut(context) {
            val resolver = context.contentResolver
            val read = { Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) }
            MutableStateFlow(read()).also { flow ->
                val uri = Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE)
                resolver.registerContentObserver(uri, false, object : ContentObserver(Handler(Looper.getMainLooper())) {
                    override fun onChange(selfChange: Boolean) {
                        flow.value = read()
                    }
                })
            }
        }
    }
}

/** Merged lambdas: 26 keeps a duration scale following its flow; 13 gives the value of [ValueProducer]'s block. */
class FollowScaleOrProduceLambda : Function2<Any?, Any?, Any?> {
    private val first: Any?
    private val second: Any?
    private val tag: Int

    constructor(flow: StateFlow<*>, scale: MotionDurationScale, completion: Continuation<Any?>?, tag: Int) {
        first = flow
        second = scale
        this.tag = tag
    }

    constructor(source: ValueProducer, completion: Continuation<Any?>?, tag: Byte) {
        first = source
        second = null
        this.tag = tag.toInt()
    }

    override fun invoke(scope: Any?, cont: Any?): Any? = callSuspending(cont as Continuation<Any?>) {
        if (tag == 26) (first as StateFlow<*>).collect { (second as MotionDurationScale).scaleFactor.update((it as Number).toFloat()) } else (first as ValueProducer).produce()
    }
}

/** A value produced by a suspend block, and its owner (SuspendLambda2 label 6). */
class ValueProducer(val produce: suspend () -> Any?)

class ValueProducerOwner(@JvmField val producer: ValueProducer)

/** An owner whose suspend action runs inside coroutineScope (SuspendLambda2 label 9, through ScopedActionLambda). */
class ScopedActionOwner(val action: suspend CoroutineScope.() -> Unit)

class ScopedActionLambda(private val owner: ScopedActionOwner, completion: Continuation<Any?>?, private val tag: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, cont: Any?): Any? = callSuspending(cont as Continuation<Any?>) { owner.action(scope as CoroutineScope) }
}

/** Something awaited through MergedStatics.awaitReady (SuspendLambda2 label 1). */
class ReadySignal {
    val ready = CompletableDeferred<Unit>()
}

/** The per-event block: shows the event, animates to it when it is a number, then marks it settled. */
class ShowAndSettleLambda(
    private val item: Any?,
    private val animatable: Animatable?,
    private val shown: MutableState<Any?>?,
    private val settled: MutableState<Any?>?,
    completion: Continuation<Any?>?,
    private val tag: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, cont: Any?): Any? = callSuspending(cont as Continuation<Any?>) {
        shown?.value = item
        if (item is Number) animatable?.animateTo(item.toFloat())
        settled?.value = item
    }
}

/** TooltipState: transition.targetState is the target visibility, job the suspended show; dismiss dismisses. */
class TooltipState {
    @JvmField val transition = MutableTransitionState()
    @JvmField var job: CancellableContinuation<Unit>? = null

    class MutableTransitionState {
        @JvmField val targetState: MutableState<Boolean> = mutableStateOf(false)
    }

    fun dismiss() {
        transition.targetState.value = false
    }
}

/** The tooltip's show: visible until dismissed or cancelled (AsyncTaskDispatcher's third variant). */
class CancellableTooltipShow(private val tooltip: TooltipState) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = callSuspending(value as Continuation<Any?>) { AsyncTaskDispatcher(tooltip, 2).dispatch() }
}

/** The body run under the timed show's timeout. */
class TimedTooltipShow(private val work: CancellableTooltipShow, completion: Continuation<Any?>?, private val tag: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, cont: Any?): Any? = work.invoke(cont)
}

/** The settings owner whose state's D and E SettingsSuspendLambda runs (mode 0 and other modes). */
class SettingsHost(@JvmField val state: State) {
    class State(@JvmField val D: Step, @JvmField val E: Step)

    fun interface Step {
        suspend fun run()
    }
}

/** A blink layer: alpha, whether it blinks, and animationJob the running blink job. */
class FadeTarget(@JvmField val blinking: Boolean) {
    @JvmField val animationJob = java.util.concurrent.atomic.AtomicReference<Any?>(null)
    val alpha = Alpha()

    class Alpha {
        var value by mutableFloatStateOf(0f)

        fun update(alpha: Float) {
            value = alpha
        }
    }
}
