/*
 * Reports a press and then its end to the interaction source by launching two coroutines in scope,
 * one on each side of waiting for release.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ObserveAndNotifyCoroutine(
    private val scope: CoroutineScope,
    private val pressed: MutableState<Any?>,
    private val interactionSource: InteractionEmitter,
) {
    suspend fun observe(source: PressGestureScopeImpl, position: Long): Unit {
        CoroutineBuilders.start(scope, null, PressStartEmitter(pressed, position, interactionSource, null, 3), 3)
        // Suspends here, so the press-end coroutine is launched only after tryAwaitRelease
        // returns.
        val released = source.tryAwaitRelease()
        // source.tryAwaitRelease() must return a non-null Boolean, or this cast throws.
        val pressEnd = PressEndEmitter(pressed, released as Boolean, interactionSource, null)
        CoroutineBuilders.start(scope, null, pressEnd, 3)
    }
}
