/*
 * Two coroutine bodies for a LatestTransformFlow: the factory collects the owner's upstream
 * through a LatestValueCollector, and FlingCoroutine runs the owner's transform on one value into
 * the sink.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class FlingCoroutine(
    val owner: LatestTransformFlow,
    val scope: ValueSink,
    var value: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(launchScope: CoroutineScope) {
        owner.transform.call(scope, value)
    }
}

class FlingCoroutineFactory(
    val owner: LatestTransformFlow,
    val scope: ValueSink,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(launchScope: CoroutineScope) {
        // A fresh holder is made on each run, so no latest value carries over between collections.
        val latest = Ref.ObjectRef<Any?>()
        owner.upstream.collect(LatestValueCollector(latest, launchScope, owner, scope, 0))
    }
}
