// Stands in for Kotlin's SuspendLambda (renamed): o = create, q = invokeSuspend, g = the coroutine context.
package unnamed;

public abstract class st1 extends BaseContinuation {
    public final av g;

    public st1(int arity, ss completion) {
        super(completion);
        this.g = completion != null ? new av(completion.getContext()) : null;
    }

    public abstract Object q(Object result);

    public ss o(ss completion, Object value) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return q(result);
    }
}
