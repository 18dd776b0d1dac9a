package unnamed

import kotlinx.coroutines.CoroutineScope

class DualModeSuspendLambda private constructor(
    private val mode: Byte,
    private val target: Target,
    private val source: Source,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Target-first argument order selects mode 1, sending the source unwrapped.
     */
    constructor(target: Target, source: Source) : this(1, target, source)

    /**
     * Source-first argument order selects mode 0, sending it wrapped.
     */
    constructor(source: Source, target: Target) : this(0, target, source)

    override suspend fun invoke(scope: CoroutineScope) {
        // Mode 0 sends the source wrapped, any other mode sends it as it is.
        if (mode == 0.toByte()) {
            target.send(SourceWrapper(source))
        } else {
            target.send(source)
        }
    }
}
