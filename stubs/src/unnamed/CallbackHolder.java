// Stands in for Compose runtime's RememberObserverHolder.
package unnamed;

public final class CallbackHolder {
    public final LifecycleCallback callback;

    public CallbackHolder(LifecycleCallback callback) {
        this.callback = callback;
    }
}
