// Stands in for Compose runtime's RememberObserver (remembered, forgotten, abandoned).
package unnamed;

public interface LifecycleCallback {
    void onStart();

    void onStop();

    void disposeAll();
}
