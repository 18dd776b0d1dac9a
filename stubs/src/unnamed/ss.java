// Stands in for Kotlin's Continuation<Any?> (renamed); of() adapts a stdlib or kotlinx continuation.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public interface ss extends Completion {
    /** Wraps a continuation that is not an ss in one that forwards to it; other values pass as they are. */
    @SuppressWarnings("unchecked")
    static Object adapt(Object value) {
        if (value instanceof ss || !(value instanceof Continuation)) return value;
        Continuation<Object> delegate = (Continuation<Object>) value;
        return new ss() {
            @Override public CoroutineContext getContext() { return delegate.getContext(); }
            @Override public void resumeWith(Object result) { delegate.resumeWith(result); }
        };
    }

    static ss of(Continuation<?> continuation) {
        return (ss) adapt(continuation);
    }
}
