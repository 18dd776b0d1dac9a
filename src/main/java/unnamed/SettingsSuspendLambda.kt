package unnamed

import kotlinx.coroutines.CoroutineScope

class SettingsSuspendLambda(private val host: SettingsHost, private val mode: Byte) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = host.state
        // Mode 0 calls run() on D; any other mode on E.
        if (mode == 0.toByte()) {
            state.D.run()
        } else {
            state.E.run()
        }
    }
}
