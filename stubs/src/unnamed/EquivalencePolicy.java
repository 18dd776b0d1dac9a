// Stands in for the Compose runtime's SnapshotMutationPolicy (renamed): equivalent() decides whether a write changes a state.
package unnamed;

public interface EquivalencePolicy extends androidx.compose.runtime.SnapshotMutationPolicy<Object> {
}
