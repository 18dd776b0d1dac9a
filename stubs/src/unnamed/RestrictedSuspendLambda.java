// Stands in for Kotlin's RestrictedSuspendLambda of arity 2: create and invokeSuspend as BaseSuspendLambda has them.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class RestrictedSuspendLambda extends BaseSuspendLambda {
    public RestrictedSuspendLambda(Continuation<Object> completion) {
        // The arity is fixed at 2 here; Kotlin's RestrictedSuspendLambda takes it as an argument.
        super(2, completion);
    }
}
