package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ObserveAndNotifyCoroutine(
    private val scope: CoroutineScope,
    private val gate: MutableState<Any?>,
    private val action: xu0,
) {
    suspend fun observe(source: qa1, elapsed: Long): Unit {
        val baseline = gate
        val language = action

        CoroutineBuilders.start(scope, null, f(baseline, elapsed, language, null, 3), 3)
        val released = source.e()
        // source.e() must return a non-null Boolean, or this cast throws.
        val net = bp1(baseline, released as Boolean, language, null)
        CoroutineBuilders.start(scope, null, net, 3)
    }
}
