package unnamed

class PlaylistSyncSuspendLambda(private val delegate: Any, private val mode: Byte) : suspend (SyncScope) -> Unit {

    override suspend fun invoke(scope: SyncScope) {
        if (mode == 0.toByte()) {
            val state = delegate as OverscrollState
            val down = b(scope)
            state.trackedId = down.a
            state.trackedPosition = down.c
            // Follow the tracked pointer, falling back to another pressed one, until none is left.
            while (true) {
                val list = scope.awaitEvent(i91.Main).a.filter { it.d }
                // Keeps the tracked id while that pointer is still pressed, else switches to the
                // first pressed one.
                val tracked = list.firstOrNull { it.a == state.trackedId } ?: list.firstOrNull()
                if (tracked != null) {
                    state.trackedId = tracked.a
                    state.trackedPosition = tracked.c
                }
                if (list.isEmpty()) {
                    // -1 marks that no pointer is tracked.
                    state.trackedId = -1
                    return
                }
            }
        } else {
            val down = h(scope)
            down.a()
            val callback = delegate as MutationBody
            callback.invoke(Millis(down.c))
            // The callback has already run before this wait; a null result skips a().
            val up = h(scope, i91.Main)
            up?.a()
        }
    }
}
