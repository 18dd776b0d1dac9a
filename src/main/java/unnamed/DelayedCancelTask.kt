package unnamed

import kotlinx.coroutines.delay

class DelayedCancelTask(private val delayMillis: Long, private val owner: yt1) {
    suspend fun run() {
        // The two delays sum to delayMillis; a non-positive first delay returns at once.
        delay(delayMillis - 8L)
        delay(8L)

        val cancellable = owner.h
        if (cancellable != null) {
            cancellable.resumeWith(Result.failure(j91(delayMillis)))
        }
    }
}
