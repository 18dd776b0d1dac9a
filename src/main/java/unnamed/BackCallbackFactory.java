package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
    /**
     * Shared instance; it has no state.
     */
    public static final BackCallbackFactory instance = new BackCallbackFactory();

    /**
     * Each call builds a new callback.
     */
    public final OnBackInvokedCallback createCallback(da0 back, da0 update, s90 start, s90 settled) {
        return new BackAnimationCallbackAdapter(back, update, start, settled);
    }
}
