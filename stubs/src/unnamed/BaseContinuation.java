// Stands in for Kotlin's ContinuationImpl: a suspend frame that runs invokeSuspend on resume and then resumes its completion.
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class BaseContinuation extends ContinuationFrame {
    private final Continuation<Object> completion;

    public BaseContinuation(Continuation<Object> completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public CoroutineContext getContext() {
        // Without a completion the context is empty here, while Kotlin's ContinuationImpl fails on
        // such a read.
        return completion != null ? completion.getContext() : EmptyCoroutineContext.INSTANCE;
    }

    /** A failed result in its raw form, as Kotlin's compiled code passes it. */
    public static Object failure(Throwable error) {
        return ResultKt.createFailure(error);
    }

    /** Rethrows the exception of a failed result in its raw form (Result.throwOnFailure). */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** A resume from outside runs on the frame's dispatcher, as an intercepted continuation would. */
    @Override
    public final void resumeRaw(Object result) {
        CoroutineContext context = getContext();
        ContinuationInterceptor interceptor = context.get(ContinuationInterceptor.Key);
        if (interceptor instanceof CoroutineDispatcher && ((CoroutineDispatcher) interceptor).isDispatchNeeded(context)) {
            ((CoroutineDispatcher) interceptor).dispatch(context, () -> resumeHere(result));
        } else {
            resumeHere(result);
        }
    }

    final void resumeHere(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return;
        } catch (Throwable error) {
            outcome = ResultKt.createFailure(error);
        }
        if (completion instanceof BaseContinuation) {
            ((BaseContinuation) completion).resumeHere(outcome);
        } else if (completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
