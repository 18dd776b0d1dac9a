// Stands in for Kotlin's SuspendLambda (renamed): o = create, q = invokeSuspend, g = the coroutine context.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class st1 extends BaseContinuation {
    public final CoroutineContext g;

    public st1(int arity, Continuation<Object> completion) {
        super(completion);
        this.g = completion != null ? completion.getContext() : null;
    }

    public abstract Object q(Object result);

    public Continuation<Object> o(Continuation<Object> completion, Object value) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return q(result);
    }
}
