// Stands in for kotlinx.coroutines.CoroutineScope (renamed): f is its context; of() wraps a scope as a jv.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public interface jv extends CoroutineScope {
    default av f() {
        return new av(getCoroutineContext());
    }

    static jv of(CoroutineScope scope) {
        if (scope instanceof jv) return (jv) scope;
        return () -> scope.getCoroutineContext();
    }
}
