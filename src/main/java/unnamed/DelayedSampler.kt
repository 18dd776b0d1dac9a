package unnamed

class DelayedSampler(private val clock: xj1) {
    suspend fun sample(first: Long): u32 {
        val delay = clock.f
        val active = u32.d(first, delay.d(first).a)
        val timed = clock.a(active)
        val timedActive = u32.d(active, timed.a)
        // clock.f is read again here rather than reusing delay from the earlier read.
        val sample = clock.f.c(timedActive, timed.a)
        val activeSample = u32.d(timed.a, sample.a)
        return u32(u32.d(first, activeSample))
    }
}
