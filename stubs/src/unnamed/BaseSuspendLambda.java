// Stands in for Kotlin's SuspendLambda as MultiSuspendLambda extends it: create(completion, value) and invokeSuspend.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class BaseSuspendLambda extends BaseContinuation {
    private final int arity;

    public BaseSuspendLambda(int arity, Continuation<Object> completion) {
        super(completion);
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }

    public Continuation<Object> create(Continuation<Object> completion, Object value) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }
}
