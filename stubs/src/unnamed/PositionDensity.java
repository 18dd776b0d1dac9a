// Stands in for Compose's IntRect anchor bounds handed to a popup position rule (unused by it: a plain marker).
package unnamed;

/**
 * This class carries no edges, where Compose's IntRect has left, top, right and bottom.
 */
public final class PositionDensity {
}
