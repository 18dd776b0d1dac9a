/*
 * Checks the suspend loop built by MultiSuspendLambda (variant 14) once it runs as a coroutine.
 * Each Unit sent on the EventChannel must make the loop take the pending state write into a
 * snapshot apply, which the global apply observer pushes into a channel. Closing the EventChannel
 * with an exception must end the job and hand that same exception on.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UriLoaderTask's photo kind through withContext(Dispatchers.IO) is PhotoTest.pickedPhotoBecomesTwoJpegsWithinTheirLimits. */
@RunWith(RobolectricTestRunner::class)
class CoroutineJobsTest {
    @Test
    fun launchedSnapshotLoopSuspendsResumesPerSignalAndHandsItsFailureOn() = runBlocking {
        val state = mutableStateOf(0)
        // UNLIMITED, so trySend from the apply observer never fails or blocks.
        val applied = Channel<Set<Any>>(Channel.UNLIMITED)
        val observer = Snapshot.registerApplyObserver { changed, _ -> applied.trySend(changed) }
        val signals = EventChannel()
        var failure: Throwable? = null
        @Suppress("UNCHECKED_CAST")
        val loop = MultiSuspendLambda(signals, null, 14.toByte()) as suspend CoroutineScope.() -> Unit
        // The SupervisorJob becomes the job's parent in place of runBlocking's job, so the loop's
        // failure goes to the handler and does not cancel the test.
        val job = launch(SupervisorJob() + CoroutineExceptionHandler { _, error -> failure = error }, block = loop)
        try {
            // The first signal finds the loop starting; the second resumes it from its suspended hasNext.
            for (value in 1..2) {
                state.value = value
                signals.send(Unit)
                // The timeout makes a loop that never applies fail the test instead of hanging it.
                assertTrue(withTimeout(5_000) { applied.receive() }.contains(state))
            }
            assertTrue(job.isActive)

            signals.close(IllegalStateException("signal source failed"))
            job.join()
            assertTrue(failure is IllegalStateException)
            assertEquals("signal source failed", failure?.message)
        } finally {
            // The apply observer is global, so it is disposed even when an assertion fails,
            // keeping it out of later tests.
            observer.dispose()
            job.cancel()
        }
    }
}
