package unnamed

class ObserveAndNotifyCoroutine(
    private val scope: jv,
    private val gate: uv0,
    private val action: MutableInteractionSource,
) {
    suspend fun observe(source: PressGestureScopeImpl, elapsed: Long): Unit {
        val baseline = gate
        val language = action

        ew.p(scope, null, PressStartEmitter(baseline, elapsed, language, null, 3), 3)
        val released = source.tryAwaitRelease()
        // source.tryAwaitRelease() must return a non-null Boolean, or this cast throws.
        val net = PressEndEmitter(baseline, released as Boolean, language, null)
        ew.p(scope, null, net, 3)
    }
}
