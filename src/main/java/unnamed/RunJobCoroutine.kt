package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

/**
 * Runs [action] under the owner's mutex with default priority and keeps the owner
 * marked busy until the run ends.
 *
 * @param completionHandler The handler passed on to the run.
 *
 * @param delay The delay passed on to the run.
 */
internal suspend fun CoroutineScope.runJob(
    owner: ViewModelOwner,
    action: ActionCallback,
    completionHandler: ValueAction?,
    delay: Long
) {
    val signal = owner.completion
    val job = this.coroutineContext.job
    var cancellation: CancellationException? = null

    try {
        // Set before locking, so the owner also shows busy while waiting for the mutex.
        owner.busy = true
        owner.mutex.lock(
            MutationPriority.Default,
            Step(action, owner, completionHandler, delay, job, null),
        )
        // Reached only on normal completion.
        signal.markDone()
    } catch (ce: CancellationException) {
        cancellation = ce
        throw ce
    } finally {
        owner.busy = false
        // The signal gets the cancellation cause, or null after success or any other exception.
        signal.release(cancellation)
        owner.pending = false
    }
}
