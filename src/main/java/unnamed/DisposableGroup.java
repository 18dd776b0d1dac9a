/*
 * Groups lifecycle callbacks so that one disposeAll call tears all of them down, taking each one
 * out of a set it shares with its creator. The start and stop hooks do nothing; only disposal
 * acts.
 */
package unnamed;

import java.util.Set;

public final class DisposableGroup implements LifecycleCallback {
    public final Set<LifecycleCallback> completables;
    public final ObjectVector tasks;

    public DisposableGroup(Set<LifecycleCallback> set) {
        this.completables = set;
        this.tasks = new ObjectVector(new CallbackHolder[16]);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    // Removes every held callback from the shared set and disposes it.
    @Override
    public void disposeAll() {
        ObjectVector vector = this.tasks;
        Object[] content = vector.content;
        int size = vector.size;
        for (int index = 0; index < size; index++) {
            LifecycleCallback callback = ((CallbackHolder) content[index]).callback;
            // Removal comes before disposal, so the shared set no longer lists a callback by the
            // time that callback is disposed.
            this.completables.remove(callback);
            callback.disposeAll();
        }
    }
}
