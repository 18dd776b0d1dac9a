// Stands in for androidx.activity's API-34 OnBackAnimationCallback adapter: started, progressed, invoked, cancelled.
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class BackAnimationCallbackAdapter implements OnBackAnimationCallback {
    private final da0 started;
    private final da0 progressed;
    private final s90 invoked;
    private final s90 cancelled;

    public BackAnimationCallbackAdapter(da0 started, da0 progressed, s90 invoked, s90 cancelled) {
        this.started = started;
        this.progressed = progressed;
        this.invoked = invoked;
        this.cancelled = cancelled;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        this.started.g(backEvent);
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        this.progressed.g(backEvent);
    }

    @Override
    public void onBackInvoked() {
        this.invoked.a();
    }

    @Override
    public void onBackCancelled() {
        this.cancelled.a();
    }
}
