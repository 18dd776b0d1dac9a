// Stands in for the toolkit's suspend loader of a set (MultiSuspendLambda mode 21): load is the suspend call with its continuation.
package unnamed

import kotlin.coroutines.Continuation

fun interface SetLoader {
    fun load(cont: Continuation<Any?>): Any?
}
