/*
 * Collects either a wrapped upstream flow or a stored suspending block, as picked by the variant
 * byte.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelFlowProducer(
    private val source: Any,
    private val variant: Byte,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Variant 0 forwards each upstream value through a ForwardingCollector; any other variant
        // runs source as a block whose receiver is a SafeCollector bound to the current coroutine
        // context.
        if (variant == 0.toByte()) {
            (source as Flow<Any?>).collect(ForwardingCollector(collector, 1))
        } else {
            val safeCollector = SafeCollector(collector, coroutineContext)
            try {
                (source as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
            } finally {
                // The collector is released on both normal and exceptional completion.
                safeCollector.releaseIntercepted()
            }
        }
    }
}
