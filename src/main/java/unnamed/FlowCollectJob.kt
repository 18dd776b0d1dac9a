/*
 * Runs CollectJob for the collector and millis only when the host is enabled and has a non-null
 * target; otherwise it does nothing.
 */
package unnamed

import kotlinx.coroutines.coroutineScope

class FlowCollectJob(private val host: TargetHost) : suspend (PressGestureScopeImpl, Millis) -> Unit {

    override suspend fun invoke(collector: PressGestureScopeImpl, millis: Millis) {
        if (host.enabled) {
            val target = host.target
            if (target != null) {
                // coroutineScope suspends until CollectJob and any coroutines it launches finish.
                coroutineScope(CollectJob(collector, millis, target, host))
            }
        }
    }
}
