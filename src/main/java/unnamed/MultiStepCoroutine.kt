package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Returns after one frame, without collecting, when there is no current state.
 */
internal suspend fun ThemeSource.runThemeSteps(target: StateTarget) {
    // Wait for the next frame before observing the state
    ContextLookups.frameClock(coroutineContext).nextFrame(FrameCallback(FrameAction(3), 1))

    val state = currentState() ?: return

    // Collects until cancelled; never completes normally
    ObservableState.collectInto(state as ObservableState, StateCollector(target, 0))
}

internal suspend fun runFadeSteps(previous: Job?, layer: FadeTarget) {
    // Cancel the previous run and wait for it to finish
    if (previous != null) {
        previous.cancel(null)
        previous.join()
    }

    try {
        layer.alpha.update(1f)

        // When blinking is off, stay fully visible until cancelled
        if (!layer.blinking) {
            awaitCancellation()
        }

        // While blinking, it stays visible 500 ms, then each pulse is 500 ms hidden and 500 ms
        // shown, so one cycle takes 1 s.
        delay(500L)

        // Repeat pulsing until cancelled
        while (true) {
            layer.alpha.update(0f)
            delay(500L)
            layer.alpha.update(1f)
            delay(500L)
        }
    } finally {
        // Always reset to 0 when cancelled
        layer.alpha.update(0f)
    }
}

internal suspend fun CoroutineScope.runProgress(tracker: ProgressTarget) {
    try {
        while (this.coroutineContext.isActive) {
            val event = (tracker.events as EventChannel).receive()
            val large = (tracker.density as DensityScale).toPixels(6f)
            val small = (tracker.density as DensityScale).toPixels(1f)

            tracker.processEvent(tracker.mutex as PriorityMutex, event as InputEvent, large, small)
        }
    } finally {
        // Cleared on every exit, including cancellation.
        tracker.runner = null
    }
}

internal suspend fun runRefresh(job: Job, action: FollowUpAction) {
    // If this wait throws, the action never runs.
    job.join()
    action.run()
}

internal suspend fun SessionManager.runConfirm(favourites: FavouritesManager) {
    confirm()
    favourites.refresh()
}

/** The blink coroutine as a two-argument suspend lambda: runs runFadeSteps (UriLoaderTask kind 1 launches it). */
class MultiStepCoroutine(private val previous: Job?, private val layer: FadeTarget, completion: Continuation<Any?>?, private val tag: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, cont: Any?): Any? = callSuspending(cont as Continuation<Any?>) { runFadeSteps(previous, layer) }
}
