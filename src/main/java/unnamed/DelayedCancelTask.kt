/*
 * Waits delayMillis in total, then fails any pending pointer awaiter with a timeout exception that
 * carries that delay.
 */
package unnamed

import kotlinx.coroutines.delay

class DelayedCancelTask(private val delayMillis: Long, private val owner: PointerEventHandlerCoroutine) {
    suspend fun run() {
        delay(delayMillis - 8L)
        delay(8L)

        val cancellable = owner.pointerAwaiter
        if (cancellable != null) {
            cancellable.resumeWith(Result.failure(PointerEventTimeoutCancellationException(delayMillis)))
        }
    }
}
