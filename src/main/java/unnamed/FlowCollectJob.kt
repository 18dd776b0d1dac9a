package unnamed

class FlowCollectJob(private val host: TargetHost) : suspend (ConfirmTarget, Millis) -> Unit {

    override suspend fun invoke(collector: ConfirmTarget, millis: Millis) {
        // Does nothing unless the host is enabled and has a target.
        if (host.enabled) {
            val target = host.target
            if (target != null) {
                m(CollectJob(collector, millis, target, host))
            }
        }
    }
}
