/*
 * Passes a fling velocity through pre-fling dispatch, the fling animation and post-fling dispatch,
 * subtracting each stage's result from the value before it.
 */
package unnamed

class DelayedSampler(private val logic: ScrollingLogic) {
    suspend fun sample(first: Long): PackedVelocity {
        val dispatcher = logic.nestedScrollDispatcher
        val active = PackedVelocity.minus(first, dispatcher.dispatchPreFling(first).packed)
        val timed = logic.doFlingAnimation(active)
        val timedActive = PackedVelocity.minus(active, timed.packed)
        // logic.nestedScrollDispatcher is read again here rather than reusing dispatcher from the earlier read.
        val sample = logic.nestedScrollDispatcher.dispatchPostFling(timedActive, timed.packed)
        val activeSample = PackedVelocity.minus(timed.packed, sample.packed)
        // For example, first 100, pre-fling 20, animation 30 and post-fling 10 give 100 - (30 -
        // 10) = 80.
        return PackedVelocity(PackedVelocity.minus(first, activeSample))
    }
}
