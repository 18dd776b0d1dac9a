// Stands in for androidx.activity's API-34 OnBackAnimationCallback adapter: started, progressed, invoked, cancelled.
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BackAnimationCallbackAdapter implements OnBackAnimationCallback {
    private final Function1<Object, Object> started;
    private final Function1<Object, Object> progressed;
    private final Function0<Object> invoked;
    private final Function0<Object> cancelled;

    public BackAnimationCallbackAdapter(Function1<Object, Object> started, Function1<Object, Object> progressed, Function0<Object> invoked, Function0<Object> cancelled) {
        this.started = started;
        this.progressed = progressed;
        this.invoked = invoked;
        this.cancelled = cancelled;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        // The platform BackEvent is passed on as it is, while androidx.activity's adapter wraps it
        // in a BackEventCompat first.
        this.started.invoke(backEvent);
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        this.progressed.invoke(backEvent);
    }

    @Override
    public void onBackInvoked() {
        this.invoked.invoke();
    }

    @Override
    public void onBackCancelled() {
        this.cancelled.invoke();
    }
}
