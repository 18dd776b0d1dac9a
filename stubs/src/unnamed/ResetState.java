// Stands in for the holder of the pending flag that ResetFlagAction clears.
package unnamed;

public final class ResetState {
    public boolean pending;
}
