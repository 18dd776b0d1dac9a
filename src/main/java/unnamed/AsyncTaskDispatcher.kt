/*
 * Runs one of three suspending actions picked by the variant byte, casting the stored target to
 * the type that branch needs. Variant 0 returns the result of loading the path on the IO
 * dispatcher, and every other variant returns Unit.
 */
package unnamed

import com.melnotec.cookbook.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class AsyncTaskDispatcher(private val target: Any, private val variant: Byte) {
    constructor(target: Any, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, variant: Byte) : this(target, variant)

    suspend fun dispatch(): Any? {
        when (variant.toInt()) {
            0 -> {
                val path = target as String
                return withContext(Dispatchers.IO) { loadFromPath(path) }
            }

            1 -> {
                val activity = target as MainActivity
                activity.applyThemeAndLocale()
            }

            else -> {
                // Any variant other than 0 or 1 lands here, so a target that is not a TooltipState
                // throws ClassCastException.
                val controller = target as TooltipState
                // Suspends until the controller resumes the stored continuation.
                suspendCancellableCoroutine<Unit> { continuation ->
                    controller.transition.targetState.value = true
                    controller.job = continuation
                }
            }
        }
        return Unit
    }
}
