package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ObserveAndNotifyCoroutine(
    private val scope: CoroutineScope,
    private val gate: MutableState<Any?>,
    private val action: MutableInteractionSource,
) {
    suspend fun observe(source: PressGestureScopeImpl, elapsed: Long): Unit {
        val baseline = gate
        val language = action

        CoroutineBuilders.start(scope, null, PressStartEmitter(baseline, elapsed, language, null, 3), 3)
        val released = source.tryAwaitRelease()
        // source.tryAwaitRelease() must return a non-null Boolean, or this cast throws.
        val net = PressEndEmitter(baseline, released as Boolean, language, null)
        CoroutineBuilders.start(scope, null, net, 3)
    }
}
