package unnamed

suspend fun TaskScope.runDispatch() {
    interrupt(MutationPriority.Default)
}

/**
 * A held state is left as it is.
 */
suspend fun TaskScope.resetUnlessHeld(held: Boolean) {
    if (!held) reset()
}

suspend fun TaskScope.runUserInputDispatch() {
    interrupt(MutationPriority.UserInput)
}
