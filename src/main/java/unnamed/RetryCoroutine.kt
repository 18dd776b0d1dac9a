package unnamed

/**
 * On launch, emits the request's target for this attempt number.
 */
class RetryCoroutine(
    val repository: RequestRepository,
    val attempt: Int,
    val request: RetryRequest,
) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(launchScope: TaskScope) {
        repository.emitValue(attempt, request.target)
    }
}
