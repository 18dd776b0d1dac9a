package unnamed

class DelayedSampler(private val clock: ScrollingLogic) {
    suspend fun sample(first: Long): Velocity {
        val delay = clock.nestedScrollDispatcher
        val active = Velocity.subtract(first, delay.dispatchPreFling(first).packedValue)
        val timed = clock.doFlingAnimation(active)
        val timedActive = Velocity.subtract(active, timed.packedValue)
        // clock.nestedScrollDispatcher is read again here rather than reusing delay from the earlier read.
        val sample = clock.nestedScrollDispatcher.dispatchPostFling(timedActive, timed.packedValue)
        val activeSample = Velocity.subtract(timed.packedValue, sample.packedValue)
        return Velocity(Velocity.subtract(first, activeSample))
    }
}
