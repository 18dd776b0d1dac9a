/*
 * Builds Android back-navigation callbacks: createCallback wraps the four supplied functions,
 * named back, update, start and settled, in a BackAnimationCallbackAdapter, reached through the
 * single shared instance.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BackCallbackFactory {
    public static final BackCallbackFactory instance = new BackCallbackFactory();

    public final OnBackInvokedCallback createCallback(Function1<Object, Object> back, Function1<Object, Object> update, Function0<Object> start, Function0<Object> settled) {
        return new BackAnimationCallbackAdapter(back, update, start, settled);
    }
}
