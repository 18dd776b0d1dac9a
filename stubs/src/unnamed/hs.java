// Stands in for Kotlin's merged statics: S = Result.throwOnFailure, v = the context's monotonic frame clock.
package unnamed;

import androidx.compose.runtime.MonotonicFrameClockKt;
import kotlin.coroutines.CoroutineContext;

public final class hs {
    private hs() {
    }

    public static void S(Object result) {
        if (result instanceof nf1) result = kotlin.ResultKt.createFailure(((nf1) result).f);
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static FrameClockRef v(CoroutineContext context) {
        return new FrameClockRef(MonotonicFrameClockKt.getMonotonicFrameClock(context));
    }
}
