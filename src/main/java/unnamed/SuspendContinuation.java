package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

// Saved state of a suspended call; the high bit of labelState marks a resumed call.
public final class SuspendContinuation extends BaseContinuation {
    public SuspendOwner owner;
    public PendingTask pending;
    public Ref.ObjectRef<Object> holder;
    public boolean flag;
    public Object result;
    public int labelState;

    public SuspendContinuation(Continuation<Object> completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result is stored first, then the sign bit is set so that process treats this as a
        // resumed call.
        this.labelState |= Integer.MIN_VALUE;
        return FlowUtils.process(null, null, false, this);
    }
}
