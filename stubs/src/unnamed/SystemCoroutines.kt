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

/** OnBackPressedCallback: a is isEnabled, c the enabled-changed callback. */
open class u11(@JvmField var a: Boolean) {
    @JvmField var c: s90? = null
}

/** The predictive back handler's callback: a started gesture hands its progress to [onBack] through a ProgressSource. */
class ha1(enabled: Boolean, private val scope: CoroutineScope, private val onBack: suspend (Flow<Any?>) -> Unit) : u11(enabled) {
    var progress: ProgressSource? = null

    fun started() {
        if (a) progress = ProgressSource(scope, onBack)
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
typealias CallbackProducerScope = ProducerScope<Any?>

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

    private fun layoutInfo(context: Context) =
        context.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
}

class LayoutInfoTracker(@JvmField val backend: Any = LayoutBackend())

/** awaitClose's action: the forwarder is unregistered. */
class UnregisterAction(private val tracker: LayoutInfoTracker, private val forwarder: LayoutInfoForwarder) : () -> Unit {
    override fun invoke() = (tracker.backend as LayoutBackend).unregisterCallback(forwarder)
}

/** Lifecycle.State, in order. */
enum class xn0 { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

/** LifecycleEventObserver. */
fun interface z72 {
    fun onStateChanged(lifecycle: fo0, state: xn0)
}

/** Lifecycle: d is the current state, a adds an observer, f removes one; moveTo notifies them. */
class fo0(@JvmField var d: xn0) {
    val observers = ArrayList<z72>()

    fun a(observer: z72) {
        observers += observer
    }

    fun f(observer: z72?) {
        observers.remove(observer)
    }

    fun moveTo(state: xn0) {
        d = state
        observers.toList().forEach { it.onStateChanged(this, state) }
    }
}

/** LifecycleOwner. */
class do0(private val lifecycle: fo0) {
    fun g(): fo0 = lifecycle
}

/** LifecycleCoroutineScope: cancelled and unregistered once its lifecycle is destroyed. */
class yn0(@JvmField val f: fo0, override val coroutineContext: CoroutineContext) : CoroutineScope, z72 {
    override fun onStateChanged(lifecycle: fo0, state: xn0) {
        if (state <= xn0.DESTROYED) {
            lifecycle.f(this)
            coroutineContext.cancel()
        }
    }
}

/** The window's Recomposer; its own broadcast frame clock lives inside the real Recomposer, so a adds nothing. */
class yd1(val recomposer: Recomposer) {
    @JvmField val a: CoroutineContext = EmptyCoroutineContext
}

/** runRecomposeAndApplyChanges' body. */
class xd1(private val owner: yd1, completion: ss?) : ha0 {
    override fun f(first: Any?, second: Any?): Any? = callSuspending(second as ss) { owner.recomposer.runRecomposeAndApplyChanges() }
}

/** The recomposition runner: runs [body] under the parent frame clock. */
class c8(private val owner: yd1, private val body: xd1, private val clock: FrameClockRef, completion: ss?) : ha0 {
    override fun f(first: Any?, second: Any?): Any? =
        callSuspending(second as ss) { withContext(clock.clock) { body.runIn(this) } }
}

/** MotionDurationScale: f holds the scale factor. */
class tt0 {
    @JvmField val f = Scale()

    class Scale {
        var value by mutableFloatStateOf(1f)

        fun h(scale: Float) {
            value = scale
        }
    }
}

/** The system animator duration scale of a context, kept current by a settings observer. */
object b82 {
    private val flows = HashMap<Context, MutableStateFlow<Float>>()

    @JvmStatic
    fun a(context: Context): StateFlow<Float> = synchronized(flows) {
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

/** Merged lambdas: 26 keeps a duration scale following its flow; 13 gives the value of [ni]'s block. */
class d : ha0 {
    private val first: Any?
    private val second: Any?
    private val tag: Int

    constructor(flow: StateFlow<*>, scale: tt0, completion: ss?, tag: Int) {
        first = flow
        second = scale
        this.tag = tag
    }

    constructor(source: ni, completion: ss?, tag: Byte) {
        first = source
        second = null
        this.tag = tag.toInt()
    }

    override fun f(scope: Any?, cont: Any?): Any? = callSuspending(cont as ss) {
        if (tag == 26) (first as StateFlow<*>).collect { (second as tt0).f.h((it as Number).toFloat()) } else (first as ni).produce()
    }
}

/** A value produced by a suspend block, and its owner (SuspendLambda2 label 6). */
class ni(val produce: suspend () -> Any?)

class xy(@JvmField val f: ni)

/** An owner whose suspend action runs inside coroutineScope (SuspendLambda2 label 9, through z1). */
class wv(val action: suspend CoroutineScope.() -> Unit)

class z1(private val owner: wv, completion: ss?, private val tag: Byte) : ha0 {
    override fun f(scope: Any?, cont: Any?): Any? = callSuspending(cont as ss) { owner.action(scope as CoroutineScope) }
}

/** Something awaited through MergedStatics.awaitReady (SuspendLambda2 label 1). */
class p80 {
    val ready = CompletableDeferred<Unit>()
}

/** The per-event block: shows the event, animates to it when it is a number, then marks it settled. */
class d8(
    private val item: Any?,
    private val animatable: ab?,
    private val shown: MutableState<Any?>?,
    private val settled: MutableState<Any?>?,
    completion: ss?,
    private val tag: Int,
) : ha0 {
    override fun f(scope: Any?, cont: Any?): Any? = callSuspending(cont as ss) {
        shown?.value = item
        if (item is Number) animatable?.animateTo(item.toFloat())
        settled?.value = item
    }
}

/** MutatePriority. */
enum class zv0 { Default, UserInput, PreventUserInput }

/** TooltipState: b.c is the target visibility, c the suspended show; a dismisses. */
class c02 {
    @JvmField val b = Transition()
    @JvmField var c: CancellableContinuation<Unit>? = null

    class Transition {
        @JvmField val c: MutableState<Boolean> = mutableStateOf(false)
    }

    fun a() {
        b.c.value = false
    }
}

/** The tooltip's show: visible until dismissed or cancelled (AsyncTaskDispatcher's third variant). */
class wt(private val tooltip: c02) : da0 {
    override fun g(value: Any?): Any? = callSuspending(value as ss) { AsyncTaskDispatcher(tooltip, 2).dispatch() }
}

/** The body run under the timed show's timeout. */
class jw(private val work: wt, completion: ss?, private val tag: Int) : ha0 {
    override fun f(scope: Any?, cont: Any?): Any? = work.g(cont)
}

/** The settings owner whose state's D and E SettingsSuspendLambda runs (mode 0 and other modes). */
class SettingsHost(@JvmField val state: State) {
    class State(@JvmField val D: Step, @JvmField val E: Step)

    fun interface Step {
        suspend fun d()
    }
}

/** A blink layer: alpha, whether it blinks, and b the running blink job. */
class FadeTarget(@JvmField val blinking: Boolean) {
    @JvmField val b = java.util.concurrent.atomic.AtomicReference<Any?>(null)
    val alpha = Alpha()

    class Alpha {
        var value by mutableFloatStateOf(0f)

        fun update(alpha: Float) {
            value = alpha
        }
    }
}
