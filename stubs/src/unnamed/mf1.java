// Stands in for Kotlin's RestrictedSuspendLambda of arity 2 (renamed): o = create, q = invokeSuspend.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class mf1 extends st1 {
    public mf1(Continuation<Object> completion) {
        super(2, completion);
    }
}
