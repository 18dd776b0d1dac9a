/*
 * Coroutine body that emits a request's target to the repository under its attempt number.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RetryCoroutine(
    val repository: RequestRepository,
    val attempt: Int,
    val request: RetryRequest,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(launchScope: CoroutineScope) {
        repository.emitValue(attempt, request.target)
    }
}
