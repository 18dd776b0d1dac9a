/*
 * Scope extensions that forward to interrupt at default or user-input priority, or to reset unless
 * held.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.runDispatch() {
    interrupt(MutationPriority.Default)
}

suspend fun CoroutineScope.resetUnlessHeld(held: Boolean) {
    if (!held) reset()
}

suspend fun CoroutineScope.runUserInputDispatch() {
    interrupt(MutationPriority.UserInput)
}
