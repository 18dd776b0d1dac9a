package unnamed

import androidx.compose.runtime.MutableState

class ObserveAndNotifyCoroutine(
    private val scope: jv,
    private val gate: MutableState<Any?>,
    private val action: xu0,
) {
    suspend fun observe(source: qa1, elapsed: Long): Unit {
        val baseline = gate
        val language = action

        ew.p(scope, null, f(baseline, elapsed, language, null, 3), 3)
        val released = source.e()
        // source.e() must return a non-null Boolean, or this cast throws.
        val net = bp1(baseline, released as Boolean, language, null)
        ew.p(scope, null, net, 3)
    }
}
