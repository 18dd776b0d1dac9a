package unnamed

class PlaylistSyncSuspendLambda(private val delegate: Any, private val mode: Byte) : suspend (SyncScope) -> Unit {

    override suspend fun invoke(scope: SyncScope) {
        if (mode == 0.toByte()) {
            val state = delegate as OverscrollState
            val down = awaitFirstDownIgnoringConsumed(scope)
            state.trackedId = down.id
            state.trackedPosition = down.position
            // Follow the tracked pointer, falling back to another pressed one, until none is left.
            while (true) {
                val list = scope.awaitEvent(PointerEventPass.Main).changes.filter { it.pressed }
                // Keeps the tracked id while that pointer is still pressed, else switches to the
                // first pressed one.
                val tracked = list.firstOrNull { it.id == state.trackedId } ?: list.firstOrNull()
                if (tracked != null) {
                    state.trackedId = tracked.id
                    state.trackedPosition = tracked.position
                }
                if (list.isEmpty()) {
                    // -1 marks that no pointer is tracked.
                    state.trackedId = -1
                    return
                }
            }
        } else {
            val down = awaitFirstDown(scope)
            down.consume()
            val callback = delegate as MutationBody
            callback.invoke(Millis(down.position))
            // The callback has already run before this wait; a null result skips consume().
            val up = waitForUpOrCancellation(scope, PointerEventPass.Main)
            up?.consume()
        }
    }
}
